/*
 * Starts the game: it loads strings and preferences, builds the processor and renderer around one
 * Game, and shows a load screen while a loader thread runs. It then repeats update calls until the
 * game stops, and exits.
 */
package eftk;

import com.LoadThread;
import com.Processor;
import com.Renderer;

import containers.Audios;
import containers.Strings;

import model.Game;

/**
 * @description The initial application that kicks off the game.
 */
public class EscapeFromTheKing {

    public static final String VERSION = "0.48";
    
    
    public static void main(String args[]) {

        long startTime = System.currentTimeMillis();
        
        Strings strings = Strings.getInstance();
        strings.init();
        
        Game game = new Game();
        
        //Load Prefs
        game.loadPrefs();
        
        Processor process = new Processor(game);
        Renderer render = new Renderer(game);
        
        
        Audios fx = Audios.getInstance();
        
        //****************************************
        // Load Thread
        //****************************************
        LoadThread loader = new LoadThread();
        loader.start();
        
        // Polls the loader repeatedly, redrawing the progress screen on each pass until the thread
        // ends.
        while (loader.isAlive()) {
            loader.updateProgress();
            render.drawLoadScreen(loader.loadProgress);
        }
        // Spins until the audio container reports it is finished, printing a line on every pass.
        while (fx.hasFinished == false) {
            System.err.println("Thread conflict with Audios");
        }
        
        game.initVars();
        
        while (game.isRunning()) {
            process.update();
            render.update();
        }
        
        
        process.clearUp();
        render.clearUp();
        
        
        
        long runTime = System.currentTimeMillis() - startTime;
    
        // Integer division truncates, so 150000 ms prints as 2 minutes.
        System.err.println("Ran for: " + (runTime / 1000 / 60) + " minutes");
        
        System.exit(0);
    }
}

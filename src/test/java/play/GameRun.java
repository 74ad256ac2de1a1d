package play;

import static org.junit.Assert.assertTrue;

import com.LoadThread;
import com.Processor;
import com.Renderer;

import containers.Audios;
import containers.Strings;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import model.Game;

import org.lwjgl.opengl.Display;

/**
 * Starts the game as its main method does, in a window of the X display the tests run under, and
 * plays it with real key presses and clicks (java.awt.Robot), one frame at a time.
 */
public final class GameRun {

	public static Game game;
	public static Processor process;
	public static Renderer render;
	private static Robot robot;

	private GameRun() {
	}

	/** A fresh game on its main menu; user/ starts empty. */
	public static void start() throws Exception {
		// Clears settings and saves left by earlier cases, so each case starts from defaults.
		deleteAll(new File("user"));
		Strings.getInstance().init();
		game = new Game();
		game.loadPrefs();
		process = new Processor(game);
		render = new Renderer(game);
		LoadThread loader = new LoadThread();
		loader.start();
		// The load screen is drawn on this thread while the loader runs, until the loader ends.
		while (loader.isAlive()) {
			loader.updateProgress();
			render.drawLoadScreen(loader.loadProgress);
		}
		// Sounds must have finished loading before play begins.
		assertTrue(Audios.getInstance().hasFinished);
		game.initVars();
		robot = new Robot();
		// Keys go to the window under the pointer.
		robot.mouseMove(Display.getX() + 400, Display.getY() + 300);
		frames(10);
	}

	public static void stop() {
		process.clearUp();
		render.clearUp();
	}

	/** Runs the main loop for n frames, each long enough for one game tick. */
	public static void frames(int n) {
		// Stops early once the game quits, so tests that quit don't tick a closed game.
		for (int f = 0; f < n && game.isRunning(); f++) {
			try {
				// Each frame lasts at least 12 ms, long enough for one game tick.
				Thread.sleep(12);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			process.update();
			render.update();
		}
	}

	/** Runs frames until the condition holds, for at most about five seconds. */
	public static boolean until(BooleanSupplier condition) {
		// Four hundred frames of at least 12 ms each come to about 4.8 s.
		for (int f = 0; f < 400 && !condition.getAsBoolean(); f++) {
			frames(1);
		}
		return condition.getAsBoolean();
	}

	public static void press(int... keys) {
		hold(5, keys);
	}

	public static void hold(int frameCount, int... keys) {
		for (int key : keys) {
			robot.keyPress(key);
		}
		// The delay lets the system deliver the event before the frames read input.
		robot.delay(30);
		frames(frameCount);
		for (int key : keys) {
			robot.keyRelease(key);
		}
		robot.delay(30);
		// Frames after the release make the game see the key up before any next press.
		frames(5);
	}

	/** Types the text on the console and sends it with Enter. */
	public static void type(String text) {
		for (char c : text.toUpperCase().toCharArray()) {
			// Upper-case letters and digits already equal their key codes; slash and space do not,
			// so they are mapped.
			press(c == '/' ? KeyEvent.VK_SLASH : c == ' ' ? KeyEvent.VK_SPACE : c);
		}
		press(KeyEvent.VK_ENTER);
	}

	/** Moves the pointer to (x, y) in the window, top-left origin. */
	public static void point(int x, int y) {
		robot.mouseMove(Display.getX() + x, Display.getY() + y);
		robot.delay(30);
		frames(3);
	}

	/** A short left click at (x, y): about one tick of the button held down. */
	public static void click(int x, int y) {
		point(x, y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(15);
		frames(1);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.delay(30);
		frames(5);
	}

	/** Holds the left button for the given frames, as for a charged sword swing. */
	public static void holdButton(int frameCount) {
		holdButton(frameCount, InputEvent.BUTTON1_DOWN_MASK);
	}

	/** Holds the mouse button of the given InputEvent mask for the given frames. */
	public static void holdButton(int frameCount, int button) {
		robot.mousePress(button);
		robot.delay(30);
		frames(frameCount);
		robot.mouseRelease(button);
		robot.delay(30);
		frames(5);
	}

	public static void wheel(int notches) {
		robot.mouseWheel(notches);
		robot.delay(30);
		frames(3);
	}

	public static boolean consoleSays(String text) {
		return Arrays.asList(game.con).contains(text);
	}

	public static void deleteAll(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}
}

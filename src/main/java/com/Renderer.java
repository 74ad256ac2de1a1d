/*
 * Draws every frame of the game and its level editor with LWJGL and OpenGL. It reads world, player
 * and entity state from the Game object and writes back some player, camera, input and console
 * fields. The constructor must run first: it opens the window, then loads the shader, textures,
 * font and quad helpers in the order the GL context needs, and caches the shader's uniform
 * locations. Each update call clears the screen, follows window resizes and picks a drawing path
 * from the game state: draw3D or drawEditor3D walk the tile map and entity list with the shader
 * bound and emit quads through Precalcs and PrecalcExtras. After that, 2D overlays are drawn in
 * either a fixed 800 by 600 space or window pixels. Map cells are read as five values, which the
 * debug text labels tile, floor, ceiling, length and thing; drawLoadScreen is a lighter frame used
 * while loading, and clearUp closes the window.
 */
package com;

import static org.lwjgl.opengl.GL11.*;
import static org.lwjgl.opengl.GL13.*;
import static org.lwjgl.opengl.GL20.*;

import containers.Preferences;
import containers.Shader;
import containers.Strings;
import containers.Textures;
import containers.Things;
import containers.Tiles;

import helpers.BitmapFont;
import helpers.IconLoader;
import helpers.Input;
import helpers.Maths;
import helpers.PrecalcExtras;
import helpers.Precalcs;
import helpers.Sprite;

import java.nio.FloatBuffer;

import menus.Menu;

import model.Blast;
import model.Camera;
import model.Entity;
import model.Game;
import model.Particle;
import model.Player;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

/**
 * Holds the GL-side state that outlives a frame: the shader handle, the reusable matrix buffer,
 * one Sprite per texture size, cached screen sizes, FPS counters and the loading animation
 * counter. Every method here issues GL calls, so all of them depend on the context that the
 * constructor creates.
 */
public class Renderer {

    /**
     * Source of almost everything drawn: map cells, lighting, entities, particles, blasts, menus
     * and settings are read from it each frame, and stop and updateDisplay are called on it when
     * the window closes or changes size.
     */
    private final Game gameHandle;
    /**
     * Sixteen-float direct buffer shared by the projection and view uploads in set3D; it is
     * refilled and flipped for each matrix rather than allocated per frame.
     */
    private FloatBuffer matrix44Buffer;


    /**
     * Centre points of the level markers on the between-level map, in the fixed 800 by 600 space
     * set by setRigid2D. Entry k belongs to the level numbered k + 2 by the trailing comments.
     * drawBetween2D reads [level - 2] for finished levels and [levelNumber - 1] for the marker of
     * the level being moved to, so at level 5 crosses go on entries 3 down to 0 and the marker on
     * entry 4, the point numbered 6.
     */
    private final static int[][] MAP_POINTS = {
            {540,210}, // 2
            {428,214}, // 3
            {486,285}, // 4
            {620,275}, // 5
            {610,400}, // 6
            {423,470}, // 7
            {235,430}, // 8
            {154,324}, // 9
            {236,269}, // 10
            {342,230}, // 11
            {427,296}, // 12

            {316,348}, // 13
            {454,136}, // 14
            {362,147}, // 15
            {266,190}, // 16
            {230,248}, // 17
            {332,260}, // 18
            {393,286}, // 19
            {453,227}, // 20
            {510,330}, // 21
            {679,414}, // 22
            {315,453}, // 23

    };

    // Small height offsets for floor covers, picked by tile position
    private static final float[][] RUBBISH_MAP = {{0.2f, 0.4f, 0.25f}, {0.35f, 0.05f, 0.45f}, {0.15f, 0.3f, 0.1f}};


    /**
     * One quad helper per texture size. Callers pick the sprite whose size matches the texture
     * they draw and pass source rectangles in that texture's pixels, for example sprite16 with the
     * 16 by 16 fade texture and sprite64 with the 64 by 64 vignette.
     */
    private final Sprite sprite8;
    private final Sprite sprite16;
    private final Sprite sprite32;
    private final Sprite sprite64;
    private final Sprite sprite128;
    private final Sprite sprite256;
    private final Sprite sprite384;
    private final Sprite sprite512;
    private final Sprite sprite1024;

    /**
     * Sized from the screen dimensions known at construction and used only to draw the held item
     * frame in first-person view.
     */
    private final Sprite fullScreenSprite;

    /**
     * Cached once from gameHandle.player. HUD, item and top-down drawing read this object, and
     * drawItem also writes its smoothing fields itemShiftY, itemSwayX and collectAngle.
     */
    private final Player player;

    /**
     * Window size as last accepted by the game. update and drawLoadScreen refresh it from
     * gameHandle at the start of each frame, and setLoose2D and the editor UI use it for
     * window-pixel layout.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Half the window size by integer division, so a 1025-pixel width gives 512. The values are
     * pushed into Input each frame and used to centre the editor buttons.
     */
    private int midScreenX;
    private int midScreenY;
    /**
     * Copied from the game at construction only.
     */
    private float screenRatio;

    /**
     * Vertical offset of the HUD bar from the bottom of the 600-unit rigid space, shared across
     * methods. draw2D sets it to -96 or -32 and the start-menu state sets it to 0. drawConsole and
     * drawEffects read whatever value was set last, so it must be set before them in a frame.
     */
    private int hudPos;

    /**
     * Loading animation counter. drawLoadScreen advances it by at most one per call, never past
     * twice the reported progress, and shows frame bookAngle % 8.
     */
    private int bookAngle;

    /**
     * Builds the window and all GL resources, in a fixed order. Display.create must succeed before
     * any GL call, and the shader and textures need that context. The font is given a texture from
     * Textures, so it follows Textures.init. Precalcs and PrecalcExtras receive the shader only
     * after its uniform locations are cached.
     */
    public Renderer(Game game) {

        gameHandle = game;

        // The player reference is taken once here; later drawing uses this same object.
        player = gameHandle.player;

        // Both start far above any real rate, so the first measured value becomes the minimum;
        // highestFPS starts at the int default of 0 for the same reason in reverse.
        fps = 9999;
        lowestFPS = 9999;
        // The window size comes from the game, so the first DisplayMode matches what Game has laid
        // out.
        screenWidth = gameHandle.screenWidth;
        screenHeight = gameHandle.screenHeight;
        screenRatio = gameHandle.screenRatio;
        midScreenX = screenWidth/2;
        midScreenY = screenHeight/2;

        matrix44Buffer = BufferUtils.createFloatBuffer(16);

        // If the display cannot be set up, the error is printed and the game stops before the GL
        // calls below.
        try {
            // A failure in any of these setup calls, including the icon load, lands in the catch
            // below.
            Display.setDisplayMode(new DisplayMode(screenWidth, screenHeight));
            // The title is looked up from the string table under the key appName.
            Display.setTitle(Strings.getInstance().sMap.get("appName"));
            // Resizing is allowed; update and drawLoadScreen detect the new size each frame and
            // push it back into the game.
            Display.setResizable(true);
            Display.setIcon(IconLoader.getInstance().load("res/"+"drawables/ic_launcher.png"));
            Display.create();

        } catch (Exception e) {

            // The exception is only printed. stop lets the game end its own state, then exit(1)
            // ends the process, so no GL call below runs without a context.
            System.err.println(e);

            gameHandle.stop();
            System.exit(1);
        }


        // SHADER
        mainShader = new Shader("main");
        // Textures are loaded only now because texture upload needs the context created above.
        Textures.getInstance().init();

        // Runs after Textures.init and before the font is set up.
        gameHandle.initGFX();

        // The font keeps the font texture id handed over here, so it must follow Textures.init.
        BitmapFont.getInstance().init(Textures.getInstance().font);


        FloatBuffer temp;

        // Create a local buffer to hold our fog color
        temp = BufferUtils.createFloatBuffer(4);
        temp.put(0.01f).put(0.01f).put(0.03f).put(1f).flip();

        // Disable dithering
        glDisable(GL_DITHER);
        // Disable lighting
        glDisable(GL_LIGHTING);
        // Enable the depth test
        glEnable(GL_DEPTH_TEST);
        // Enable culling
        glEnable(GL_CULL_FACE);
        // Enable textures
        glEnable(GL_TEXTURE_2D);
        // Enable blending
        glEnable(GL_BLEND);
        // Enable alpha test
        glEnable(GL_ALPHA_TEST);
        // Set the blending function
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        // Set the alpha function
        glAlphaFunc(GL_GREATER, 0.1f);

        // A fragment at exactly the stored depth still passes, so a quad drawn again at the same
        // depth is not rejected.
        glDepthFunc(GL_LEQUAL);

        // Depth writes stay on so later quads are hidden behind nearer ones; the translucent
        // redraws in draw3D turn the depth test off instead of the mask.
        glDepthMask(true);

        // The depth buffer clears to the far plane, so with GL_LEQUAL anything drawn in front of
        // it passes.
        glClearDepth(1.0f);

        // Set the clear color
        glClearColor(0f, 0f, 0f, 1f);

        // Fixed-function setting: each primitive takes one colour with no interpolation across it.
        glShadeModel(GL_FLAT);

        // Asks the driver for the cheapest perspective correction; it is only a hint, which a
        // driver may ignore.
        glHint(GL_PERSPECTIVE_CORRECTION_HINT, GL_FASTEST);

        // glUniform calls write to the currently bound program, so the program is bound before the
        // uniform setup that follows.
        glUseProgram(mainShader.id);


        // Locations are cached in the Shader fields so per-frame code does not look them up by
        // name. A name the shader lacks yields -1, and OpenGL ignores uniform writes to location
        // -1.
        mainShader.projectionMatrixLocation = glGetUniformLocation(mainShader.id, "projectionMatrix"); //Get the uniform locations
        mainShader.viewMatrixLocation = glGetUniformLocation(mainShader.id, "viewMatrix");
        mainShader.modelMatrixLocation = glGetUniformLocation(mainShader.id, "modelMatrix");

        mainShader.tileSizeLoc = glGetUniformLocation(mainShader.id, "tileSize");
        mainShader.mapSizeLoc = glGetUniformLocation(mainShader.id, "mapSize");
        // tileSize and mapSize are written once here, with the values at construction; mapSize
        // takes the map width.
        glUniform1f(mainShader.tileSizeLoc, gameHandle.tileSize);
        glUniform1f(mainShader.mapSizeLoc, gameHandle.mapWidth);

        // Sampler for the light map; set3D points it at texture unit 1, where it binds
        // Textures.lightMapID.
        mainShader.tex1Loc = glGetUniformLocation(mainShader.id, "texture1");

        // fogRange is uploaded by set3D, lightMul per tile in the 3D passes and useLightMap by
        // set3D, so only their locations are stored here.
        mainShader.fogRangeLoc = glGetUniformLocation(mainShader.id, "fogRange");

        mainShader.lightMulLoc = glGetUniformLocation(mainShader.id, "lightMul");

        mainShader.useLightMapLoc = glGetUniformLocation(mainShader.id, "useLightMap");

        mainShader.fogColLoc = glGetUniformLocation(mainShader.id, "fogCol");
        // Fog colour is opaque black, matching the clear colour.
        glUniform4f(mainShader.fogColLoc, 0f, 0f, 0f, 1f);


        mainShader.bilinearLightingLoc = glGetUniformLocation(mainShader.id, "bilinearLighting");
        // Starts on; set3D overwrites it every 3D frame from gameHandle.lightingDetail.
        glUniform1i(mainShader.bilinearLightingLoc, 1);


        // Alpha multiplier used for translucent draws; set3D resets it to 1 each frame and the 3D
        // passes lower it for a while.
        mainShader.alphaLoc = glGetUniformLocation(mainShader.id, "alpha");


        // SPRITES
        sprite8 = new Sprite(8);
        sprite16 = new Sprite(16);
        sprite32 = new Sprite(32);
        sprite64 = new Sprite(64);
        sprite128 = new Sprite(128);
        sprite256 = new Sprite(256);
        sprite384 = new Sprite(384);
        sprite512 = new Sprite(512);
        sprite1024 = new Sprite(1024);

        // Built once from the screen size at construction; drawItem draws the held item frame with
        // it.
        fullScreenSprite = new Sprite(screenWidth, screenHeight);



        // The quad helpers get the tile dimensions and the shader after every uniform location
        // above is cached.
        Precalcs.getInstance().init(gameHandle.tileSize, gameHandle.tileHeight, mainShader);
        PrecalcExtras.getInstance().init(gameHandle.tileSize, mainShader);

    }

    /**
     * FPS bookkeeping: fps counts frames in the current second, and theFPS is the last full count
     * shown in debug text. lastFrameTime marks when the count last rolled over. lowestFPS and
     * highestFPS record the range once ten seconds have passed since the game started.
     */
    private int lowestFPS;
    private int highestFPS;
    private int fps;
    private int theFPS;
    private long lastFrameTime;



    /**
     * Draws one frame. Per-frame counters and the window size are refreshed first, then the game
     * state selects which 3D and 2D passes run. The console, debug text and FPS counting then run
     * for every state, and finally the buffers are swapped and the frame rate capped. Game states
     * not listed in the switch draw only the console and debug text.
     */
    public void update() {

        // Quad counters are zeroed first so the debug readout shows quads submitted in this frame
        // only.
        Precalcs.getInstance().quadCount = 0;
        PrecalcExtras.getInstance().quadCount = 0;


        //GL Clear
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);


        // A mismatch between the live window and the size cached last frame means the window was
        // resized.
        if (Display.getWidth() != screenWidth || Display.getHeight() != screenHeight) {

            // Windows smaller than 800 by 600 are pushed back to that size; if the mode change
            // fails, the message is printed and the smaller size is used.
            if (Display.getWidth() < 800 || Display.getHeight() < 600) {

                try {

                    Display.setDisplayMode(new DisplayMode(800, 600));

                } catch (Exception e) {

                    System.err.println("Can't use that display mode");
                }
            }

            // The size is read again after the possible reset, so Game receives 800 by 600 when
            // the reset took effect.
            gameHandle.updateDisplay(Display.getWidth(), Display.getHeight());

            // Mouse state is refreshed after the game has taken the new size.
            Input.getInstance().updateMouse();
        }
        // Sizes are read back from the game rather than from Display, so whatever updateDisplay
        // settled on is what the rest of the frame uses.
        screenWidth = gameHandle.screenWidth;
        screenHeight = gameHandle.screenHeight;
        midScreenX = screenWidth/2;
        midScreenY = screenHeight/2;


        // Input gets the same sizes each frame, keeping mouse centring in step with what is drawn.
        Input.getInstance().screenWidth = screenWidth;
        Input.getInstance().screenHeight = screenHeight;
        Input.getInstance().midScreenX = midScreenX;
        Input.getInstance().midScreenY = midScreenY;


        // The viewport always covers the whole window; the rigid 2D projection then stretches its
        // 800 by 600 space to fit it.
        glViewport(0, 0, screenWidth, screenHeight);

        // Enable arrays
        glEnableClientState(GL_VERTEX_ARRAY);
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        // Counter-clockwise winding marks the front face; with face culling enabled in the
        // constructor, clockwise quads are discarded.
        glFrontFace(GL_CCW);



        // Chooses what to draw from the game state. State 1 shows the world behind the start menu,
        // 2 the world, HUD and in-game menu, and 5 the world and HUD. State 7 shows the
        // between-level map, 9 the editor and 11 the story text.
        switch (gameHandle.getState()) {

            case 1:

                // The player message is cleared every frame while this state is active.
                player.message = "";
                player.messageA = 0f;

                // The world comes first, then the held item or bag, both in rigid 2D; no HUD bar
                // is drawn here.
                draw3D();

                setRigid2D();

                drawItem();


                // A fade of 0.5 makes drawEffects darken the whole 800 by 600 space before the
                // extra half-transparent fade below.
                player.fade = 0.5f;


                // With no HUD bar, hudPos is 0, so the overlays and the console reach the bottom
                // of the 600-unit space.
                hudPos = 0;

                drawEffects();

                // Half-transparent fade sized to the screen. In the rigid projection it covers the
                // full 800 by 600 space whenever the window is at least that large. The colour is
                // reset to white afterwards so later draws are not tinted.
                glColor4f(1f, 1f, 1f, 0.5f);
                sprite16.draw(Textures.getInstance().fade, 0f, 0f, screenWidth, screenHeight, 0f, 0f, 16f, 16f);
                glColor4f(1f, 1f, 1f, 1f);

                // Menus are drawn in window pixels: menu state 1 picks the options menu, 2 the
                // help menu and anything else the start menu.
                setLoose2D();
                switch (gameHandle.getMenuState()) {

                    case 1:

                        drawMenu(gameHandle.optionsMenu);

                        break;

                    case 2:

                        drawMenu(gameHandle.helpMenu);

                        break;

                    default:

                        drawMenu(gameHandle.startMenu);

                        break;
                }

                break;

            // Same order as the start-menu state, but with the HUD from draw2D and the in-game
            // menu as the default.
            case 2:

                draw3D();

                setRigid2D();

                draw2D();

                glColor4f(1f, 1f, 1f, 0.5f);
                sprite16.draw(Textures.getInstance().fade, 0f, 0f, screenWidth, screenHeight, 0f, 0f, 16f, 16f);
                glColor4f(1f, 1f, 1f, 1f);


                setLoose2D();
                switch (gameHandle.getMenuState()) {

                    case 1:

                        drawMenu(gameHandle.optionsMenu);

                        break;

                    case 2:

                        drawMenu(gameHandle.helpMenu);

                        break;

                    default:

                        drawMenu(gameHandle.inGameMenu);

                        break;
                }

                break;

            // Plain play view: world and HUD with no overlay.
            case 5:

                draw3D();

                setRigid2D();

                draw2D();

                break;

            // Between-level screen, drawn entirely in the 800 by 600 space.
            case 7:

                setRigid2D();


                drawBetween2D();


                break;

            // The editor draws its 3D view, then its controls in window pixels.
            case 9:

                drawEditor3D();

                setLoose2D();

                drawEditor2D();


                break;

            // Story screen with typed-out text.
            case 11:

                setRigid2D();


                drawStart2D();


                break;

            default:

                break;
        }




        // The console is drawn last in rigid space, so it sits on top of every state's drawing.
        setRigid2D();

        drawConsole();


        // Debug text is drawn in window pixels from the top-left corner.
        setLoose2D();

        // Mode 1 shows only the frame rate. Mode 2 adds the range, quad count, player tile and
        // angles and entity count, plus the five map values of the player's tile on the right.
        if (gameHandle.debugMode == 1) {

            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "FPS: "+theFPS, 0, 0, 1f, 0.5f, 0f, 1f);
        }
        if (gameHandle.debugMode == 2) {

            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "FPS: "+theFPS, 0, 0, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "FPS range: "+lowestFPS+"-"+highestFPS, 0, 10, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "Quads: "+(Precalcs.getInstance().quadCount+PrecalcExtras.getInstance().quadCount), 0, 20, 1f, 0.5f, 0f, 1f);
            // x and z are divided by tileSize and y by tileHeight, so the numbers are map indices
            // and height units; at tileSize 16, x = 100 shows 6.
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "X,Y,Z: "+((int)(player.x/gameHandle.tileSize))+","+((int)(player.y/gameHandle.tileHeight))+","+((int)(player.z/gameHandle.tileSize)), 0, 30, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "AX,AY,AZ: "+(int)player.ax+","+(int)player.ay+","+(int)player.az, 0, 40, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, "Ents: "+gameHandle.lastEnt, 0, 50, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "This tile is", screenWidth, 0, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "Tile: "+gameHandle.map[player.tileX][player.tileZ][0], screenWidth, 10, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "Floor: "+gameHandle.map[player.tileX][player.tileZ][1], screenWidth, 20, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "Ceiling: "+gameHandle.map[player.tileX][player.tileZ][2], screenWidth, 30, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "Length: "+gameHandle.map[player.tileX][player.tileZ][3], screenWidth, 40, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, "Thing: "+gameHandle.map[player.tileX][player.tileZ][4], screenWidth, 50, 1f, 0.5f, 0f, 1f);
        }

        // Range tracking waits ten seconds after gameHandle.startTime, so start-up frames do not
        // drag the minimum down.
        if (System.currentTimeMillis() >= (gameHandle.startTime + 10000)) {

            if (theFPS < lowestFPS) {

                lowestFPS = theFPS;
            }
            if (theFPS > highestFPS) {

                highestFPS = theFPS;
            }
        }

        // fps counts frames since the last rollover; once a second theFPS takes that count and fps
        // starts again. lastFrameTime begins at 0, so the very first frame rolls over at once and
        // theFPS reads 1 until a full second has passed.
        fps++;
        if (System.currentTimeMillis() >= (lastFrameTime + 1000)) {

            lastFrameTime = System.currentTimeMillis();

            theFPS = fps;
            fps = 0;
        }


        // Disable arrays
        glDisableClientState(GL_VERTEX_ARRAY);
        glDisableClientState(GL_TEXTURE_COORD_ARRAY);

        // Display.update swaps the buffers and processes window events; sync then waits to cap the
        // loop at gameHandle.syncRate frames per second.
        Display.update();
        Display.sync(gameHandle.syncRate);

        // Closing the window only asks the game to stop; this frame has already been shown.
        if (Display.isCloseRequested()) {

            gameHandle.stop();
        }
    }



    /**
     * Draws the timed console lines and, while typing, the input line, in the fixed 800 by 600
     * space just above the HUD top given by hudPos.
     */
    private void drawConsole() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;


        // Lines stay visible until lastConTime. After that every line is blanked, so the next
        // messages start from an empty console.
        if (System.currentTimeMillis() < gameHandle.lastConTime) {

            for (int line = 0; line < gameHandle.con.length; line++) {

                BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, gameHandle.con[line], 0, sh + hudPos + (line * 10) - (gameHandle.con.length * 10) - 10, 1f, 0.5f, 0f, 1f);
            }
        }
        else {

            for (int line = 0; line < gameHandle.con.length; line++) {

                gameHandle.con[line] = "";
            }
        }

        // The input box is 8 units per character plus one spare, so a three-letter entry gets a
        // box 32 wide and 10 high. It is drawn before the text so the text sits on it.
        if (Input.getInstance().typing) {

            glColor4f(1f, 1f, 1f, 0.5f);
            sprite16.draw(Textures.getInstance().fade, 0f, sh + hudPos - 10, (Input.getInstance().typingString.length()+1)*8, 10f, 0f, 0f, 16f, 16f);
            BitmapFont.getInstance().drawString(Textures.getInstance().smallFont, Input.getInstance().typingString, 0, sh + hudPos - 10, 1f, 0.5f, 0f, 1f);
        }
    }







    /**
     * Draws the game world in 3D with the main shader. For a square of cells around a point ahead
     * of the camera it draws floors, ceilings or sky, camera-facing walls and placed things. It
     * then draws entities, the top-down player, particles and blasts. Every quad goes through
     * Precalcs or PrecalcExtras, and the shader is unbound at the end so the 2D passes that follow
     * use the fixed-function pipeline.
     */
    private void draw3D() {

        // Cell (i, j) is drawn centred on (i * tileSize + halfTileSize, j * tileSize +
        // halfTileSize).
        int offsetX = gameHandle.halfTileSize;
        int offsetZ = gameHandle.halfTileSize;

        int realTileX, realTileZ;


        // tCamX and tCamZ start at the camera and are moved drawRange tiles along its yaw, so the
        // drawn square is centred ahead of the camera. At ay = 0, with drawRange 8 and tileSize
        // 16, tCamX is unchanged and tCamZ drops by 128.
        float tCamX = Camera.getInstance().x, tCamZ = Camera.getInstance().z;
        // The same reach in world units, used for the entity culling box around the shifted
        // centre.
        float tDrawRange = Camera.getInstance().drawRange * gameHandle.tileSize;

        tCamX += Camera.getInstance().drawRange * Math.sin(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;
        tCamZ -= Camera.getInstance().drawRange * Math.cos(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;

        // The top-down view moves the square two more tiles toward +z.
        if (gameHandle.topDown) {

            tCamZ += 2 * gameHandle.tileSize;
        }

        int tileX, tileZ;

        glColor4f(1f, 1f, 1f, 1f);

        // realTileX and realTileZ are the camera's own cell and decide which wall faces point at
        // it; tileX and tileZ are the centre cell of the scanned square.
        realTileX = (int)(Camera.getInstance().x / gameHandle.tileSize);
        realTileZ = (int)(Camera.getInstance().z / gameHandle.tileSize);
        tileX = (int)(tCamX / gameHandle.tileSize);
        tileZ = (int)(tCamZ / gameHandle.tileSize);

        // set3D uploads the camera matrices and per-frame uniforms, so it runs after the program
        // is bound.
        glUseProgram(mainShader.id);


        set3D();


        // Happy mode swaps both the thing and entity sheets for their alternates, with the same
        // cell layout.
        int thingsSheet = Textures.getInstance().things;

        if (gameHandle.happyMode) {

            thingsSheet = Textures.getInstance().pthings;
        }


        // The scan covers tileX - drawRange - 1 through tileX + drawRange + 1, that is 2 *
        // drawRange + 3 cells per axis: 19 by 19 = 361 cells for drawRange 8.
        for (int i = tileX - Camera.getInstance().drawRange - 1; i < tileX + Camera.getInstance().drawRange + 2; i++) {

            for (int j = tileZ - Camera.getInstance().drawRange - 1; j < tileZ + Camera.getInstance().drawRange + 2; j++) {

                // Cells outside the map are skipped; each drawn cell sets its own light multiplier
                // before any of its quads.
                if (i >= 0 && i < gameHandle.mapWidth && j >= 0 && j < gameHandle.mapDepth) {

                    glUniform1f(mainShader.lightMulLoc, gameHandle.lightMul[i][j]);

                    // A negative tile type marks an empty cell: no floor, walls or thing is drawn
                    // for it.
                    if (gameHandle.map[i][j][0] >= 0) {

                        // Drawing floors
                        if (Camera.getInstance().y > gameHandle.map[i][j][1] * gameHandle.tileHeight &&
                                gameHandle.map[i][j][1] * gameHandle.tileHeight > Camera.getInstance().y - (Camera.getInstance().drawRange * 2) * gameHandle.tileSize) {

                            // Reached only when the camera is above this floor and the floor is
                            // less than drawRange * 2 tiles below it, so floors seen from beneath
                            // or far below are skipped.
                            switch (gameHandle.map[i][j][0]) {

                                case Tiles.WATER:
                                case Tiles.OWATER:

                                    // Water and lava use the animated floor sheet: column
                                    // tileAnimFrame, row 0 for water and row 1 for lava.
                                    Precalcs.getInstance().drawFlat(Textures.getInstance().animFloors, gameHandle.tileAnimFrame, 0, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);

                                    break;

                                case Tiles.LAVA:
                                case Tiles.OLAVA:

                                    Precalcs.getInstance().drawFlat(Textures.getInstance().animFloors, gameHandle.tileAnimFrame, 1, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);

                                    break;

                                // No floor quad, but walls and things for the cell are still
                                // processed.
                                case Tiles.NO_FLOOR:

                                    break;

                                default:

                                    // Floor sheets are 8 cells wide, so tile type 11 reads column
                                    // 3, row 1.
                                    Precalcs.getInstance().drawFlat(Textures.getInstance().floors, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);

                                    break;
                            }
                        }


                        // Wall textures are resolved once per cell; the water, lava and drain
                        // choices change with gameHandle.animFrame.
                        int floorWallTex = getFloorWallTexture(gameHandle.map[i][j][0]);
                        int ceilWallTex = getCeilWallTexture(gameHandle.map[i][j][0]);


                        // The top-down view draws no ceiling flats; ceiling walls appear only on
                        // squasher cells or where ceiling equals floor.
                        if (gameHandle.topDown) {

                            if (gameHandle.map[i][j][4] == Things.SQUASHER_DOWN || gameHandle.map[i][j][4] == Things.SQUASHER_UP || gameHandle.map[i][j][2] == gameHandle.map[i][j][1]) {

                                // Ceiling walls need a ceiling at or above the floor.
                                if (gameHandle.map[i][j][2] >= gameHandle.map[i][j][1]) {

                                    // handleXZ is set to the cell centre before its wall quads;
                                    // this location is looked up by name on every call.
                                    glUniform2f(glGetUniformLocation(mainShader.id, "handleXZ"), (i * gameHandle.tileSize) + offsetX, (j * gameHandle.tileSize) + offsetZ);


                                    // Only the two faces pointing toward the camera's cell are
                                    // drawn. The -x face at angle 90 is used when the camera is at
                                    // a lower x, otherwise the +x face at 270. The -z face at
                                    // angle 0 is used when the camera is at a lower z, otherwise
                                    // the +z face at 180. A camera in the same column or row gets
                                    // the + face.
                                    if (realTileX < i) {

                                        if (realTileZ < j) {

                                            // A ceiling wall shows where this cell's ceiling is
                                            // lower than the neighbour it faces, or its length is
                                            // greater. It starts at ceiling * tileHeight and takes
                                            // the length value as its size; for example, ceiling
                                            // 40 beside a neighbour at 48 draws the wall.
                                            if (gameHandle.map[i][j][2] < gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j-1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);

                                            }
                                            if (gameHandle.map[i][j][2] < gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i-1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);

                                            }
                                        }
                                        else {

                                            if (gameHandle.map[i][j][2] < gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j+1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);

                                            }
                                            if (gameHandle.map[i][j][2] < gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i-1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);

                                            }
                                        }
                                    }
                                    else {

                                        if (realTileZ < j) {

                                            if (gameHandle.map[i][j][2] < gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j-1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);

                                            }
                                            if (gameHandle.map[i][j][2] < gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i+1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);

                                            }
                                        }
                                        else {

                                            if (gameHandle.map[i][j][2] < gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j+1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);

                                            }
                                            if (gameHandle.map[i][j][2] < gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i+1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);

                                            }
                                        }
                                    }
                                }
                            }
                        }
                        else {


                            // The first-person view draws a ceiling only where it is above the
                            // floor; cells with ceiling equal to floor are solid columns shown by
                            // walls alone.
                            if (gameHandle.map[i][j][2] > gameHandle.map[i][j][1]) {

                                // Drawn only while the camera is below the ceiling height.
                                if (Camera.getInstance().y < gameHandle.map[i][j][2] * gameHandle.tileHeight && gameHandle.map[i][j][2] < Camera.getInstance().y + ((Camera.getInstance().drawRange * 2) * gameHandle.tileSize)) {

                                    switch (gameHandle.map[i][j][0]) {

                                        // Open-air tile types show the sky texture at ceiling
                                        // height instead of a ceiling; DEATH_ROCK uses its own
                                        // sky.
                                        case Tiles.OSTONE:
                                        case Tiles.OWATER:
                                        case Tiles.OLAVA:
                                        case Tiles.HEDGE:
                                        case Tiles.MUD:
                                        case Tiles.GRASS:

                                            PrecalcExtras.getInstance().drawSky(Textures.getInstance().sky, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                            break;

                                        case Tiles.DEATH_ROCK:

                                            PrecalcExtras.getInstance().drawSky(Textures.getInstance().deathSky, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                            break;

                                        default:

                                            // Other types use the ceilings sheet with the same
                                            // 8-wide indexing as floors; ceilings pass true where
                                            // floors pass false.
                                            Precalcs.getInstance().drawFlat(Textures.getInstance().ceilings, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, true);

                                            break;
                                    }
                                }
                            }
                            // Same camera-facing ceiling-wall rule as the top-down branch, applied
                            // to every cell whose ceiling is at or above its floor.
                            if (gameHandle.map[i][j][2] >= gameHandle.map[i][j][1]) {

                                glUniform2f(glGetUniformLocation(mainShader.id, "handleXZ"), (i * gameHandle.tileSize) + offsetX, (j * gameHandle.tileSize) + offsetZ);


                                if (realTileX < i) {

                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][2] < gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j-1][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);

                                        }
                                        if (gameHandle.map[i][j][2] < gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i-1][j][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);

                                        }
                                    }
                                    else {

                                        if (gameHandle.map[i][j][2] < gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j+1][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);

                                        }
                                        if (gameHandle.map[i][j][2] < gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i-1][j][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);

                                        }
                                    }
                                }
                                else {

                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][2] < gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j-1][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);

                                        }
                                        if (gameHandle.map[i][j][2] < gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i+1][j][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);

                                        }
                                    }
                                    else {

                                        if (gameHandle.map[i][j][2] < gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] > gameHandle.map[i][j+1][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);

                                        }
                                        if (gameHandle.map[i][j][2] < gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] > gameHandle.map[i+1][j][3]) {

                                            Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);

                                        }
                                    }
                                }
                            }
                        }


                        // handleXZ is set again because the ceiling-wall branches may have skipped
                        // it, and the floor walls and things below need it.
                        glUniform2f(glGetUniformLocation(mainShader.id, "handleXZ"), (i * gameHandle.tileSize) + offsetX, (j * gameHandle.tileSize) + offsetZ);


                        // In top-down view, floor walls are trimmed so they do not rise above the
                        // surrounding open space or the camera. limWallStart is taken from lower
                        // neighbouring floors, and limWallHeight from the cell's own floor and
                        // neighbouring raised ceilings, both through Maths.lim.
                        if (gameHandle.topDown) {

                            int limWallHeight, limWallStart;

                            limWallHeight = gameHandle.map[i][j][1];
                            // 255 is the starting value before any lower neighbour floor is folded
                            // in.
                            limWallStart = 255;

                            if (i > 0 && gameHandle.map[i-1][j][2] > gameHandle.map[i-1][j][1]) {

                                limWallHeight = Maths.getInstance().lim(limWallHeight, gameHandle.map[i-1][j][2]);
                            }
                            if (i < gameHandle.mapWidth - 1 && gameHandle.map[i+1][j][2] > gameHandle.map[i+1][j][1]) {

                                limWallHeight = Maths.getInstance().lim(limWallHeight, gameHandle.map[i+1][j][2]);
                            }
                            if (j > 0 && gameHandle.map[i][j-1][2] > gameHandle.map[i][j-1][1]) {

                                limWallHeight = Maths.getInstance().lim(limWallHeight, gameHandle.map[i][j-1][2]);
                            }
                            if (j < gameHandle.mapDepth - 1 && gameHandle.map[i][j+1][2] > gameHandle.map[i][j+1][1]) {

                                limWallHeight = Maths.getInstance().lim(limWallHeight, gameHandle.map[i][j+1][2]);
                            }

                            if (i > 0 && gameHandle.map[i-1][j][1] < gameHandle.map[i][j][1]) {

                                limWallStart = Maths.getInstance().lim(limWallStart, gameHandle.map[i-1][j][1]);
                            }
                            if (i < gameHandle.mapWidth - 1 && gameHandle.map[i+1][j][1] < gameHandle.map[i][j][1]) {

                                limWallStart = Maths.getInstance().lim(limWallStart, gameHandle.map[i+1][j][1]);
                            }
                            if (j > 0 && gameHandle.map[i][j-1][1] < gameHandle.map[i][j][1]) {

                                limWallStart = Maths.getInstance().lim(limWallStart, gameHandle.map[i][j-1][1]);
                            }
                            if (j < gameHandle.mapDepth - 1 && gameHandle.map[i][j+1][1] < gameHandle.map[i][j][1]) {

                                limWallStart = Maths.getInstance().lim(limWallStart, gameHandle.map[i][j+1][1]);
                            }


                            // Cells in the camera's column and the columns either side, from one
                            // row before the camera onward, are also limited by the camera height
                            // in height units minus 16.
                            if ((i == realTileX && j >= realTileZ-1) ||
                                    (i == realTileX-1 && j >= realTileZ-1) ||
                                    (i == realTileX+1 && j >= realTileZ-1)) {

                                limWallHeight = Maths.getInstance().lim(limWallHeight, (int)(Camera.getInstance().y / gameHandle.tileHeight - 16));
                            }

                            // The wall's size becomes the difference between the two limits,
                            // clamped to 0 through 255; a difference of -5 draws a zero-height
                            // wall.
                            limWallHeight = limWallHeight - limWallStart;

                            if (limWallHeight < 0) {

                                limWallHeight = 0;
                            }
                            if (limWallHeight > 255) {

                                limWallHeight = 255;
                            }




                            // Drawing walls
                            if (gameHandle.map[i][j][1] > 0) {

                                // Top-down floor walls: a face is drawn only if this floor is
                                // above the neighbour it faces, with the trimmed size and a base
                                // of limWallStart * tileHeight.
                                if (realTileX < i) {

                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                        }
                                    }
                                    else
                                    {
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                        }
                                    }
                                }
                                else
                                {
                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);
                                        }
                                    }
                                    else
                                    {
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, limWallHeight, (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, limWallStart * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);
                                        }
                                    }
                                }
                            }
                        }
                        else {

                            // Drawing walls
                            if (gameHandle.map[i][j][1] > 0) {

                                // First-person floor walls run from y = 0 up to the full floor
                                // height, on the camera-facing sides where this floor is above the
                                // neighbour.
                                if (realTileX < i) {

                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 90);
                                        }
                                    }
                                    else {

                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 90);
                                        }
                                    }
                                }
                                else
                                {
                                    if (realTileZ < j) {

                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 270);
                                        }
                                    }
                                    else
                                    {
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                        }
                                        if (gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                            Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 270);
                                        }
                                    }
                                }
                            }
                        }


                        // Drawing things
                        if (gameHandle.map[i][j][4] < 256) {

                            // Thing values below 256 index a things sheet 16 cells wide: value 35
                            // draws column 3, row 2.
                            switch (gameHandle.map[i][j][4]) {


                                case Things.NOTHING:

                                    break;


                                // Doors and similar things turn to face open space: 90 degrees
                                // when either x neighbour's floor is not above this one, otherwise
                                // 0 when a z neighbour's floor is not. The checks go west, east,
                                // north, south and the first match wins; with all four neighbours
                                // higher, nothing is drawn.
                                case Things.DOOR:
                                case Things.ODOOR:
                                case Things.LOCKED:
                                case Things.OLOCKED:
                                case Things.SUPPORT:
                                case Things.GATE:


                                    if (gameHandle.map[i-1][j][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i+1][j][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i][j-1][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 0);
                                    }

                                    else if (gameHandle.map[i][j+1][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 0);
                                    }

                                    break;


                                case Things.SLIME:
                                case Things.STALAGTITE:
                                case Things.CHANDELIER:

                                    // Hanging things are placed 8 height units below the ceiling.
                                    Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][2] - 8) * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                    break;


                                case Things.ROUGH:

                                    // Floor covers sit 0.5 plus a RUBBISH_MAP offset above the
                                    // floor; cell (4, 5) reads RUBBISH_MAP[1][2] = 0.45, lifting
                                    // the cover 0.95 above floor * tileHeight. Rough ground is
                                    // drawn at scale 2.
                                    Precalcs.getInstance().drawCover(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 2f);

                                    break;


                                case Things.CREEPER:
                                case Things.GOO:

                                    // Creeper and goo covers use scale 1.5.
                                    Precalcs.getInstance().drawCover(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 1.5f);

                                    break;


                                case Things.BLOOD:

                                    // Blood covers obey the bloodOn setting here; the editor draws
                                    // them regardless.
                                    if (gameHandle.bloodOn) {

                                        Precalcs.getInstance().drawCover(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 1.5f);

                                    }

                                    break;


                                // Only shown when all things are enabled
                                case Things.DUNGEON_END:
                                case Things.SECRET:
                                case Things.GAMEWALL:
                                case Things.POW_PLATE:
                                case Things.UNPOWERED:
                                case Things.POWERED:
                                case Things.SQUASHER_DOWN:
                                case Things.LIFT_DOWN:
                                case Things.LIFT_UP:
                                case Things.STAY_DOWN:
                                case Things.STAY_UP:
                                case Things.POW_DOWN:
                                case Things.POW_UP:
                                case Things.POW_STAY_DOWN:
                                case Things.POW_STAY_UP:
                                case Things.MOVING_DOWN:
                                case Things.MOVING_UP:
                                case Things.STAYING_DOWN:
                                case Things.STAYING_UP:
                                case Things.SQUASHER_UP:
                                case Things.AUTOSAVE:
                                case Things.HEALING:

                                    if (gameHandle.allThings) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                                    }

                                    break;


                                case Things.JUMP_PAD:

                                    // Jump pads are covers at scale 1.
                                    Precalcs.getInstance().drawCover(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 1f);

                                    break;


                                case Things.ARROW_TRAP:

                                    // Arrow traps mount on the first neighbour whose floor is
                                    // higher, checked west, east, north, south, and sit 1 unit
                                    // inside that edge. With tileSize 16, the west case in cell 3
                                    // gives x = 48 - 8 + 1 + 8 = 49 instead of the centre 56.
                                    if (gameHandle.map[i-1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i+1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i][j-1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetZ, 0);
                                    }

                                    else if (gameHandle.map[i][j+1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetZ, 0);
                                    }

                                    break;


                                case Things.HEDGE:
                                case Things.BRANCH:

                                    // Hedges and branches turn by which neighbour is higher: west
                                    // 0, east 180, north 270, south 90. The first match wins, and
                                    // with no higher neighbour nothing is drawn.
                                    if (gameHandle.map[i-1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 0);
                                    }

                                    else if (gameHandle.map[i+1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 180);
                                    }

                                    else if (gameHandle.map[i][j-1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);
                                    }

                                    else if (gameHandle.map[i][j+1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    break;

                                default:

                                    // Any other thing is drawn unrotated at floor height.
                                    Precalcs.getInstance().drawThing(thingsSheet, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                    break;
                            }
                        }
                        else // Entities
                        {
                            // Values from 256 up are not sheet cells. Torches attach to the first
                            // neighbour whose floor is more than 8 above this one, 1 unit in from
                            // that edge; with no such wall, nothing is drawn.
                            if (gameHandle.map[i][j][4] == Things.TORCH || gameHandle.map[i][j][4] == Things.DEAD_TORCH) {

                                if (gameHandle.map[i-1][j][1] > gameHandle.map[i][j][1]+8) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                                }

                                else if (gameHandle.map[i+1][j][1] > gameHandle.map[i][j][1]+8) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                                }

                                else if (gameHandle.map[i][j-1][1] > gameHandle.map[i][j][1]+8) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetZ);
                                }

                                else if (gameHandle.map[i][j+1][1] > gameHandle.map[i][j][1]+8) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetZ);
                                }
                            }
                            else if (gameHandle.map[i][j][4] == Things.STORY_SIGN || gameHandle.map[i][j][4] == Things.DUNGEON_SIGN || gameHandle.map[i][j][4] == Things.OPTIONS_SIGN || gameHandle.map[i][j][4] == Things.HELP_SIGN || gameHandle.map[i][j][4] == Things.GOTK_SIGN) {

                                // All sign kinds share sheet cell (7, 1).
                                Precalcs.getInstance().drawThing(thingsSheet, 7, 1, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                            }
                            else if (gameHandle.map[i][j][4] == Things.EASY_STORY_PORTAL || gameHandle.map[i][j][4] == Things.NORMAL_STORY_PORTAL || gameHandle.map[i][j][4] == Things.HARD_STORY_PORTAL || gameHandle.map[i][j][4] == Things.EASY_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.NORMAL_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.HARD_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.CONTINUE_PORTAL) {

                                // All portal kinds share sheet cell (4, 2).
                                Precalcs.getInstance().drawThing(thingsSheet, 4, 2, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                            }


                        }
                    }
                }
            }
        }








        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////// Drawing entities
        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        int entSheet = Textures.getInstance().ents;

        if (gameHandle.happyMode) {

            entSheet = Textures.getInstance().pents;
        }


        // Entity slots run up to lastEnt and null slots are skipped. Each entity is culled by a
        // square of plus or minus tDrawRange around the shifted centre in x and z only, with no
        // height test.
        for (int e = 0; e < gameHandle.lastEnt; e++) {

            Entity ent = gameHandle.ents[e];

            if (ent != null) {

                if (ent.x >= tCamX - tDrawRange && ent.x <= tCamX + tDrawRange && ent.z >= tCamZ - tDrawRange && ent.z <= tCamZ + tDrawRange) {


                    // Enemies choose a frame from their state; anything else is drawn as a
                    // collectible.
                    if (ent.isAnEnemy()) {

                        int entOffsetY = 0;

                        // Enemies standing on water or lava tiles are lowered by 10 units.
                        switch (gameHandle.map[ent.tileX][ent.tileZ][0]) {

                            default:

                                entOffsetY = 0;

                                break;

                            case Tiles.WATER:
                            case Tiles.OWATER:
                            case Tiles.LAVA:
                            case Tiles.OLAVA:

                                entOffsetY = -10;

                                break;
                        }

                        // When ai is 3 the frame comes from seeTimer only: 8 by default, and 0
                        // while seeTimer is 0 to 9 or 20 and above. seeTimer 12 shows frame 8; 5
                        // or 25 shows frame 0.
                        if (ent.ai == 3) {

                            int seeFrame = 8;

                            if ((ent.seeTimer >= 0 && ent.seeTimer < 10) || ent.seeTimer >= 20) {

                                seeFrame = 0;
                            }

                            // Snakes and demons are drawn at double scale; ghosts skip the liquid
                            // offset.
                            switch (ent.type) {

                                case Entity.SNAKE:
                                case Entity.DEMON:

                                    drawEnemy(entSheet, seeFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);

                                    break;

                                case Entity.GHOST:

                                    drawEnemy(entSheet, seeFrame, ent.type, ent.x, ent.y, ent.z);

                                    break;

                                default:

                                    drawEnemy(entSheet, seeFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z);

                                    break;
                            }
                        }
                        else {

                            // Frame scheme used below: 8 or 9 while attacking, depending on attack
                            // type, 6 while hit, the shared entAnimFrame while moving and 0 when
                            // idle. At health 0 the frame is 7, and negative health gives health +
                            // 16, so health -3 shows frame 13.
                            switch (ent.type) {

                                case Entity.BAT:
                                case Entity.EYE:

                                    // Bats and eyes animate even when not moving.
                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                            }
                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                    }
                                    else {

                                        if (ent.health == 0) {

                                            drawEnemy(entSheet, 7, ent.type, ent.x, ent.y, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y, ent.z);
                                        }

                                        if (gameHandle.bloodOn) {

                                            // Pools grow with poolSize. Here the scale is poolSize
                                            // / 100, so 50 gives 0.5; snakes and demons divide by
                                            // 50 for double the size.
                                            if (ent.poolSize > 0) {

                                                Precalcs.getInstance().drawCover(thingsSheet, 0, 2, ent.x, ent.y + 0.5f, ent.z, ent.poolSize/100f);

                                            }
                                        }
                                    }

                                    break;

                                // Attack types 0 and 1 show frame 8 and type 2 frame 9.
                                case Entity.SNAKE:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }

                                            if (ent.attackType == 1) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }

                                            if (ent.attackType == 2) {

                                                drawEnemy(entSheet, 9, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }
                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                        else if (ent.moving) {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                        else {

                                            drawEnemy(entSheet, 0, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                    }
                                    else {

                                        if (ent.health == 0) {

                                            drawEnemy(entSheet, 7, ent.type, ent.x, ent.y, ent.z, 2f);
                                        }
                                        else {

                                            drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y, ent.z, 2f);
                                        }

                                        if (gameHandle.bloodOn) {

                                            if (ent.poolSize > 0) {

                                                Precalcs.getInstance().drawCover(thingsSheet, 0, 2, ent.x, ent.y + 0.5f, ent.z, ent.poolSize/50f);

                                            }
                                        }
                                    }

                                    break;

                                // A ghost at exactly health 0 draws nothing; negative health uses
                                // the usual health + 16 frame with the liquid offset.
                                case Entity.GHOST:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y, ent.z);
                                            }

                                            if (ent.attackType == 1) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y, ent.z);
                                            }
                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y, ent.z);
                                        }
                                    }
                                    else if (ent.health != 0) {

                                        drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                    }

                                    break;

                                case Entity.SKELETON:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                            }
                                            if (ent.attackType == 1) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                            }

                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else if (ent.moving) {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, 0, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                    }
                                    else if (ent.health == 0) {

                                        drawEnemy(entSheet, 7, ent.type, ent.x, ent.y, ent.z);
                                    }
                                    else {

                                        drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y, ent.z);
                                    }

                                    break;

                                // Demons show frame 8 for attack types 0 and 1 and frame 9 for
                                // types 2 and 3.
                                case Entity.DEMON:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }

                                            if (ent.attackType == 1) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }

                                            if (ent.attackType == 2) {

                                                drawEnemy(entSheet, 9, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }

                                            if (ent.attackType == 3) {

                                                drawEnemy(entSheet, 9, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                            }
                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                        else if (ent.moving) {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                        else {

                                            drawEnemy(entSheet, 0, ent.type, ent.x, ent.y + entOffsetY, ent.z, 2f);
                                        }
                                    }
                                    else {

                                        if (ent.health == 0) {

                                            drawEnemy(entSheet, 7, ent.type, ent.x, ent.y, ent.z, 2f);
                                        }
                                        else {

                                            drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y, ent.z, 2f);
                                        }

                                        if (gameHandle.bloodOn) {

                                            if (ent.poolSize > 0) {

                                                Precalcs.getInstance().drawCover(thingsSheet, 0, 2, ent.x, ent.y + 0.5f, ent.z, ent.poolSize/50f);

                                            }
                                        }
                                    }

                                    break;

                                // Ice dragons animate whether or not they move, and ignore the
                                // liquid offset while alive.
                                case Entity.ICE_DRAGON:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y, ent.z);
                                            }
                                            if (ent.attackType == 1) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y, ent.z);
                                            }

                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y, ent.z);
                                        }
                                        else if (ent.moving) {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y, ent.z);
                                        }
                                    }
                                    else if (ent.health == 0) {

                                        drawEnemy(entSheet, 7, ent.type, ent.x, ent.y, ent.z);
                                    }
                                    else {

                                        drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                    }

                                    break;

                                // Other enemy types keep the liquid offset even at zero or
                                // negative health.
                                default:

                                    if (ent.health > 0) {

                                        if (ent.attacking > 0) {

                                            if (ent.attackType == 0) {

                                                drawEnemy(entSheet, 8, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                            }
                                        }
                                        else if (ent.hitCount > 0) {

                                            drawEnemy(entSheet, 6, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else if (ent.moving) {

                                            drawEnemy(entSheet, gameHandle.entAnimFrame, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, 0, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                    }
                                    else {

                                        if (ent.health == 0) {

                                            drawEnemy(entSheet, 7, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }
                                        else {

                                            drawEnemy(entSheet, ent.health+16, ent.type, ent.x, ent.y + entOffsetY, ent.z);
                                        }

                                        if (ent.poolSize > 0) {

                                            // blood type A obeys bloodOn, while blood type B is
                                            // drawn regardless of it. Other values draw no pool.
                                            switch (ent.bloodType) {

                                                default:

                                                    break;

                                                case Entity.A:

                                                    if (gameHandle.bloodOn) {

                                                        Precalcs.getInstance().drawCover(thingsSheet, 0, 2, ent.x, ent.y + 0.5f, ent.z, ent.poolSize/100f);

                                                    }

                                                    break;

                                                case Entity.B:

                                                    Precalcs.getInstance().drawCover(thingsSheet, 1, 2, ent.x, ent.y + 0.5f, ent.z, ent.poolSize / 100f);

                                                    break;
                                            }
                                        }
                                    }

                                    break;
                            }
                        }

                        // Living enemies off water and lava get a shadow blob 1 unit above their
                        // tile's floor. Its size is 1 by default, 0.5 for bats and eyes and 2 for
                        // snakes and demons; ghosts get none.
                        if (ent.health > 0) {

                            if (gameHandle.map[ent.tileX][ent.tileZ][0] != Tiles.WATER && gameHandle.map[ent.tileX][ent.tileZ][0] != Tiles.OWATER && gameHandle.map[ent.tileX][ent.tileZ][0] != Tiles.LAVA && gameHandle.map[ent.tileX][ent.tileZ][0] != Tiles.OLAVA) {

                                switch (ent.type) {

                                    default:

                                        PrecalcExtras.getInstance().drawBlob(Textures.getInstance().blob, ent.x, 1+gameHandle.map[ent.tileX][ent.tileZ][1] * gameHandle.tileHeight, ent.z, 1f);

                                        break;

                                    case Entity.BAT:
                                    case Entity.EYE:

                                        PrecalcExtras.getInstance().drawBlob(Textures.getInstance().blob, ent.x, 1+gameHandle.map[ent.tileX][ent.tileZ][1] * gameHandle.tileHeight, ent.z, 0.5f);

                                        break;

                                    case Entity.SNAKE:
                                    case Entity.DEMON:

                                        PrecalcExtras.getInstance().drawBlob(Textures.getInstance().blob, ent.x, 1+gameHandle.map[ent.tileX][ent.tileZ][1] * gameHandle.tileHeight, ent.z, 2f);

                                        break;

                                    case Entity.GHOST:

                                        break;

                                }
                            }
                        }
                    }
                    else // Not mobile
                    {
                        // Collectibles use type - 100 as an index into a 16-wide sheet at scale
                        // 0.25, so type 117 is column 1, row 1; they are not drawn once health is
                        // 0 or less.
                        if (ent.health > 0) {

                            Precalcs.getInstance().drawThing(Textures.getInstance().collectibles, (ent.type-100)%16, (ent.type-100)/16, ent.x, ent.y, ent.z, 0.25f);
                        }
                    }
                }
            }
        }

        // The top-down view also draws the player sprite, its see-through copy, the aim marker and
        // the player's shadow.
        if (gameHandle.topDown) {

            int chargeY;


            // Charging bobs the sprite up to 2 units with chargeAngle.
            if (player.charge > 0) {

                chargeY = (int)(2 * Math.sin(player.chargeAngle * Maths.getInstance().radVald));
            }
            else {

                chargeY = 0;
            }


            // Sheet row by held item: an even row when idle and the next odd row while the item is
            // in use, e.g. sword 2 and 3, key 10 and 11. Items not listed use rows 0 and 1.
            int row;

            if (player.using > 0) {

                switch (player.item) {

                    default:

                        row = 1;

                        break;

                    case Player.SWORD:

                        row = 3;

                        break;

                    case Player.WAND:

                        row = 5;

                        break;

                    case Player.BOOK:

                        row = 7;

                        break;

                    case Player.KEY:

                        row = 11;

                        break;

                    case Player.POTION:

                        row = 9;

                        break;

                    case Player.BAG:

                        row = 13;

                        break;
                }
            }
            else {

                switch (player.item) {

                    default:

                        row = 0;

                        break;

                    case Player.SWORD:

                        row = 2;

                        break;

                    case Player.WAND:

                        row = 4;

                        break;

                    case Player.BOOK:

                        row = 6;

                        break;

                    case Player.KEY:

                        row = 10;

                        break;

                    case Player.POTION:

                        row = 8;

                        break;

                    case Player.BAG:

                        row = 12;

                        break;
                }
            }

            // Camera.topAx is set to 0 while the player is drawn and to a quarter of Camera.ax
            // afterwards.
            Camera.getInstance().topAx = 0f;

            int bobY = 0;

            // Walking bobs the sprite up to 2 units at four times the bob angle rate.
            if (player.moving) {

                bobY = (int)(2 * Math.sin(player.bobAngle * Maths.getInstance().radVald * 4));
            }

            // The column is the facing sector from decideAngle plus 8 when the helmet is worn:
            // facing 100 degrees with a helmet gives 2 + 8 = 10.
            Precalcs.getInstance().drawThing(Textures.getInstance().player, (player.hasItem(Player.HELMET) ? 8 : 0)+wrapDir(decideAngle(player.ay)), row, player.x, player.y + chargeY + bobY + player.height - 16, player.z);

            // With depth testing off, a half-transparent second copy is drawn when the floor one
            // row toward +z is between 7 and 128 units above the player, so the player stays
            // visible behind that raised floor.
            glDisable(GL_DEPTH_TEST);


            if (gameHandle.map[player.tileX][player.tileZ + 1][1] * gameHandle.tileHeight > player.y + 7 && gameHandle.map[player.tileX][player.tileZ + 1][1] * gameHandle.tileHeight < player.y + 128) {

                glUniform1f(glGetUniformLocation(mainShader.id, "alpha"), 0.5f);


                Precalcs.getInstance().drawThing(Textures.getInstance().player, (player.hasItem(Player.HELMET) ? 8 : 0)+wrapDir(decideAngle(player.ay)), row, player.x, player.y + chargeY + bobY + player.height - 16, player.z);


                glUniform1f(glGetUniformLocation(mainShader.id, "alpha"), 1f);
            }

            // The aim marker is drawn at the look offset while depth testing is still off, so
            // walls never hide it.
            PrecalcExtras.getInstance().drawCrosshair(Textures.getInstance().centre, player.x + player.lookX, player.y, player.z + player.lookZ);


            // Depth testing is turned back on before the shadow blob and the particles.
            glEnable(GL_DEPTH_TEST);

            // The player's shadow is half size and sits 1 unit above the floor of the player's
            // cell.
            PrecalcExtras.getInstance().drawBlob(Textures.getInstance().blob, player.x, 1+gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.z, 0.5f);

            Camera.getInstance().topAx = Camera.getInstance().ax / 4;
        }


        // Particles and blasts are drawn last, still with the shader bound; the program is then
        // unbound for the 2D passes.
        drawParticles();
        drawBlasts();


        glUseProgram(0);
    }

    /**
     * Unscaled enemy draw; t, i and j pass straight to the scaled overload.
     */
    private void drawEnemy(int t, int i, int j, float x, float y, float z) {

        drawEnemy(t, i, j, x, y, z, 1f);
    }

    /**
     * Draws the enemy, then in top-down view repeats the see-through copy used for the player.
     * When the floor one row toward +z of the enemy's cell is between 7 and 128 units above the
     * player, a half-alpha copy is drawn with depth testing off. Alpha and depth testing are
     * restored afterwards.
     */
    private void drawEnemy(int t, int i, int j, float x, float y, float z, float scale) {

        Precalcs.getInstance().drawEnemy(t, i, j, x, y, z, scale);


        if (gameHandle.topDown && gameHandle.map[(int) (x / gameHandle.tileSize)][((int) (z / gameHandle.tileSize)) + 1][1] * gameHandle.tileHeight > player.y + 7 && gameHandle.map[(int) (x / gameHandle.tileSize)][((int) (z / gameHandle.tileSize)) + 1][1] * gameHandle.tileHeight < player.y + 128) {

            glDisable(GL_DEPTH_TEST);

            glUniform1f(glGetUniformLocation(mainShader.id, "alpha"), 0.5f);

            Precalcs.getInstance().drawEnemy(t, i, j, x, y, z, scale);

            glUniform1f(glGetUniformLocation(mainShader.id, "alpha"), 1f);

            glEnable(GL_DEPTH_TEST);
        }

    }

    /**
     * Folds a direction one step outside 0 to 7 back into range: -1 becomes 7 and 8 becomes 0;
     * values further out are shifted only once.
     */
    private static int wrapDir(int dir) {

        if (dir < 0) {

            return dir + 8;
        }
        else if (dir > 7) {

            return dir - 8;
        }
        else {

            return dir;
        }
    }

    /**
     * Maps an angle in degrees to one of eight 45-degree sectors centred on multiples of 45: 30
     * gives 1, 200 gives 4, and both 350 and 10 give 0. Angles below 0, or at 360 and above, fall
     * through to 0, so callers need a value already in [0, 360).
     */
    public static int decideAngle(float angle) {


        if (angle >= 337.5f && angle < 360f) {

            return 0;
        }
        if (angle >= 0f && angle < 22.5f) {

            return 0;
        }
        if (angle >= 22.5f && angle < 67.5f) {

            return 1;
        }
        if (angle >= 67.5f && angle < 112.5f) {

            return 2;
        }
        if (angle >= 112.5f && angle < 157.5f) {

            return 3;
        }
        if (angle >= 157.5f && angle < 202.5f) {

            return 4;
        }
        if (angle >= 202.5f && angle < 247.5f) {

            return 5;
        }
        if (angle >= 247.5f && angle < 292.5f) {

            return 6;
        }
        if (angle >= 292.5f && angle < 337.5f) {

            return 7;
        }

        return 0;
    }


    /**
     * Draws the play HUD in the fixed 800 by 600 space: the held item, the bar, item slots and
     * counts, health and mana, the health bar and screen effects. It also draws optional level
     * stats and the timed player message.
     */
    private void draw2D() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;


        // The bar top sits at 600 - 96 = 504 by default, or at 568 when the HUD_POS preference is
        // 1; later methods in the frame read this hudPos.
        hudPos = -96;
        if (Preferences.getInstance().getVal(Preferences.HUD_POS) == 1) {

            hudPos = -32;
        }

        // The held item is drawn only while player.health is above 0.
        if (player.health > 0) {

            drawItem();

        }

        sprite1024.draw(Textures.getInstance().bar2, 0, sh + hudPos);

        // The selector highlights the current item's slot at the same x as its icon below. Sword
        // and wand use the 48-wide frame from the top of the selector texture; the other slots use
        // the 32-wide frame 28 pixels below it.
        switch (player.item) {

            default:

                sprite64.draw(Textures.getInstance().selectors, 4, sh + hudPos + 4, 32, 28, 0, 28, 32, 28);

                break;

            case Player.SWORD:

                sprite64.draw(Textures.getInstance().selectors, 40, sh + hudPos + 4, 48, 28, 0, 0, 48, 28);

                break;

            case Player.WAND:

                sprite64.draw(Textures.getInstance().selectors, 92, sh + hudPos + 4, 48, 28, 0, 0, 48, 28);

                break;

            case Player.BOOK:

                sprite64.draw(Textures.getInstance().selectors, 144, sh + hudPos + 4, 32, 28, 0, 28, 32, 28);

                break;

            case Player.KEY:

                sprite64.draw(Textures.getInstance().selectors, 180, sh + hudPos + 4, 32, 28, 0, 28, 32, 28);

                break;

            case Player.POTION:

                sprite64.draw(Textures.getInstance().selectors, 216, sh + hudPos + 4, 32, 28, 0, 28, 32, 28);

                break;

            case Player.BAG:

                sprite64.draw(Textures.getInstance().selectors, 252, sh + hudPos + 4, 32, 28, 0, 28, 32, 28);

                break;
        }

        // Health is right-aligned at x 798 and mana at x 734.
        BitmapFont.getInstance().drawOutlinedRightString(Integer.toString(player.health), sw - 2, sh + hudPos + 8, 1f, 0.5f, 0f, 1f);

        BitmapFont.getInstance().drawOutlinedRightString(Integer.toString(player.mana), sw - 66, sh + hudPos + 8, 1f, 0.5f, 0f, 1f);


        // checkItem indices 0 through 5 are the six slots. An icon appears when its count is above
        // zero, and key and potion counts above 1 are printed at the slot's right edge.
        if (player.checkItem(0) > 0) {
            sprite32.draw(Textures.getInstance().iFist, 4, sh + hudPos + 2);
        }
        if (player.checkItem(1) > 0) {
            sprite64.draw(Textures.getInstance().iSword, 40, sh + hudPos + 2);
        }
        if (player.checkItem(2) > 0) {
            sprite64.draw(Textures.getInstance().iWand, 92, sh + hudPos + 2);
        }
        if (player.checkItem(3) > 0) {
            sprite32.draw(Textures.getInstance().iBook, 144, sh + hudPos + 2);
        }
        if (player.hasItem(Player.BAG)) {
            sprite32.draw(Textures.getInstance().iBag, 252, sh + hudPos + 2);
        }


        int keys = player.checkItem(4);
        int potions = player.checkItem(5);

        if (keys > 0) {
            sprite32.draw(Textures.getInstance().iKey, 180, sh + hudPos + 2);
            if (keys > 1) {
                BitmapFont.getInstance().drawOutlinedRightString(Textures.getInstance().smallFont, Integer.toString(keys), 220, sh + hudPos + 6, 1f, 1f, 1f, 1f);
            }
        }
        if (potions > 0) {
            sprite32.draw(Textures.getInstance().iPotion, 216, sh + hudPos + 2);
            if (potions > 1) {
                BitmapFont.getInstance().drawOutlinedRightString(Textures.getInstance().smallFont, Integer.toString(potions), 256, sh + hudPos + 6, 1f, 1f, 1f, 1f);
            }
        }


        // The colour runs from green to red as health falls from 100: health 75 gives red 0.25 and
        // green 0.75.
        glColor4f(1f - player.health / 100f, player.health / 100f, 0f, 0.75f);

        // The bar slides left by the missing share of maxHealth: with maxHealth 100 and health 50
        // it starts at -800 * 0.5 - 200 = -600, and at full health at -200. The float casts keep
        // the share from rounding to 0.
        sprite1024.draw(Textures.getInstance().bar, -sw * ((float) (player.maxHealth - player.health) / (float) player.maxHealth) - 200, sh + hudPos + 36);


        // Effects are drawn after the HUD; the hurt and pickup overlays stop at the HUD top.
        drawEffects();

        if (gameHandle.showStats) {

            // When inMap is -1, the stats show the difficulty and dungeon level. Otherwise the
            // difficulty and map name appear only if the map has a name string, and those two rows
            // stay empty if not.
            if (player.inMap == -1) {

                switch (player.difficulty) {

                    case 1:

                        BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("normal"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                        break;

                    case 2:

                        BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("hard"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                        break;

                    default:

                        BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("easy"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                        break;
                }
                BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("dungeonLevel")+" "+player.levelNumber, sw, sh + hudPos - 60, 1f, 0.5f, 0f, 1f);
            }
            else {
                if (Strings.getInstance().mMap.get("map" + player.inMap) != null) {

                    switch (player.difficulty) {

                        case 1:

                            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("normal"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                            break;

                        case 2:

                            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("hard"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                            break;

                        default:

                            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("easy"), sw, sh + hudPos - 70, 1f, 0.5f, 0f, 1f);

                            break;
                    }

                    BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().mMap.get("map" + player.inMap), sw, sh + hudPos - 60, 1f, 0.5f, 0f, 1f);

                }
            }


            // Counts are shown as player progress over the level totals held by the game.
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("kills")+": "+player.kills+"/"+gameHandle.enemies, sw, sh + hudPos - 50, 1f, 0.5f, 0f, 1f);


            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("items")+": "+player.pickups+"/"+gameHandle.items, sw, sh + hudPos - 40, 1f, 0.5f, 0f, 1f);

            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("secrets")+": "+player.secrets+"/"+gameHandle.secrets, sw, sh + hudPos - 30, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("levelSeconds")+": "+gameHandle.levelSeconds, sw, sh + hudPos - 20, 1f, 0.5f, 0f, 1f);
            BitmapFont.getInstance().drawRightString(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("totalSeconds")+": "+gameHandle.totalSeconds, sw, sh + hudPos - 10, 1f, 0.5f, 0f, 1f);
        }

        // The message stays for five seconds after messageTime, centred 64 units above the middle.
        if (System.currentTimeMillis() < player.messageTime + (5 * 1000)) {

            BitmapFont.getInstance().drawOutlinedCenteredString(player.message, midX, midY - 64, player.messageR, player.messageG, player.messageB, player.messageA);
        }
    }

    /**
     * Full-screen tints in the 800 by 600 space: hurt flash, low-health glow, pickup flash and the
     * plain fade. The hurt and pickup overlays stop at the HUD top given by hudPos, while the fade
     * covers all 600 units. The last colour set is left current, so callers set their own before
     * drawing more.
     */
    private void drawEffects() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;

        if (gameHandle.bloodOn) {

            if (player.hurtFade > 0) {

                glColor4f(1f, 1f, 1f, player.hurtFade);

                sprite64.draw(Textures.getInstance().hurt, 0f, 0f, sw, sh + hudPos, 0f, 0f, 64f, 64f);
            }
            // Below 35 health the hurt overlay fades in with alpha 1 - health / 35, so 14 health
            // gives 0.6 and 0 gives 1; it stacks on any hurt flash.
            if (player.health < 35) {

                glColor4f(1f, 1f, 1f, 1f - (player.health / 35f));

                sprite64.draw(Textures.getInstance().hurt, 0f, 0f, sw, sh + hudPos, 0f, 0f, 64f, 64f);
            }
        }
        if (player.pickupFade > 0) {

            glColor4f(1f, 1f, 1f, player.pickupFade);

            sprite64.draw(Textures.getInstance().pickup, 0f, 0f, sw, sh + hudPos, 0f, 0f, 64f, 64f);
        }
        if (player.fade > 0) {

            glColor4f(1f, 1f, 1f, player.fade);

            sprite16.draw(Textures.getInstance().fade, 0f, 0f, sw, sh, 0f, 0f, 16f, 16f);
        }
    }

    /**
     * When the bag is the held item, draws the bag's ring of collectibles. Otherwise, in
     * first-person view, it draws the held item with bob, sway and charge motion and a centre
     * crosshair; in top-down view without the bag it draws nothing. It writes player.itemShiftY,
     * itemSwayX and collectAngle, easing each a tenth of the way to its target per call.
     */
    private void drawItem() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;

        if (player.item == Player.BAG) {


            // The whole view is dimmed before the bag panel is drawn.
            glColor4f(1f, 1f, 1f, 0.5f);

            sprite16.draw(Textures.getInstance().fade, 0f, 0f, sw, sh, 0f, 0f, 16f, 16f);


            int itemDestY = 0;

            // itemShiftY eases toward 0 by a tenth, truncated to int: 40 becomes 36, then 32, then
            // 28.
            player.itemShiftY = (int)(player.itemShiftY + ((itemDestY - player.itemShiftY) / 10f));


            glColor4f(1f, 1f, 1f, 0.5f);

            // The panel is half the size of the 800 by 600 space, at (200, 150) plus the shift.
            sprite16.draw(Textures.getInstance().fade, midX - (midX / 2), midY + player.itemShiftY - (midY / 2), midX, midY, 0f, 0f, 16f, 16f);

            BitmapFont.getInstance().drawOutlinedString(Strings.getInstance().sMap.get("bag"), midX + 8 - (midX / 2), midY + player.itemShiftY + 8 - (midY / 2), 1f, 0.5f, 0f, 1f);


            glColor4f(1f, 1f, 1f, 1f);


            int spacing = 15;
            // Collectibles sit 15 degrees apart, and viewAngle is chosen so that collectAngle +
            // viewing * 15 settles at 360.
            float viewAngle = 360 - (player.viewing * spacing);

            // collectAngle is moved by 360 when it is more than half a turn from the target, so
            // easing takes the short way. At 10 with a target of 345, it jumps to 370 and eases
            // down by 25 rather than up by 335.
            if (viewAngle > player.collectAngle + 180) {

                player.collectAngle += 360;
            }
            if (viewAngle < player.collectAngle - 180) {

                player.collectAngle -= 360;
            }

            // The angle eases a tenth of the remaining gap per call, kept as a float, so it does
            // not stall the way the truncated int shifts can.
            player.collectAngle = player.collectAngle + ((viewAngle - player.collectAngle) / 10f);


            // Each collectible sits on an ellipse with horizontal radius 160 and vertical radius
            // 96 around (400, 268 + shift). The viewed one, if owned, is drawn 48 units wide,
            // other owned ones at 32 over a box, and unowned ones as an empty box. The sheet has
            // 16 cells of 16 pixels per row, indexed by i - 10.
            for (int i = Player.SNAKE_EYE; i <= Player.LAST_COLLECTIBLE; i++) {

                if (player.hasItem(i)) {

                    if (i == player.viewing) {

                        sprite256.draw(Textures.getInstance().collectibles, midX + (float) (160f * Math.sin(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 24, (midY + player.itemShiftY) + (float) (96f * Math.cos(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 32 - 24, 48, 48, ((i - 10) % 16) * 16, ((i - 10) / 16) * 16, 16f, 16f);
                    }
                    else {

                        sprite32.draw(Textures.getInstance().itemBox, midX + (float)(160f * Math.sin(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 16, (midY + player.itemShiftY) + (float)(96f * Math.cos(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 32 - 16);
                        sprite256.draw(Textures.getInstance().collectibles, midX + (float)(160f * Math.sin(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 16, (midY + player.itemShiftY) + (float)(96f * Math.cos(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 32 - 16, 32, 32,((i - 10) % 16) * 16, ((i - 10) / 16) * 16, 16f, 16f);
                    }
                }
                else {

                    sprite32.draw(Textures.getInstance().itemBox, midX + (float)(160f * Math.sin(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 16, (midY + player.itemShiftY) + (float)(96f * Math.cos(Maths.getInstance().wrapValue(player.collectAngle + (i * spacing)) * Maths.getInstance().radVald)) - 32 - 16);
                }

                // The centre marker at (384, 380 + shift) is drawn on every pass of the loop.
                sprite32.draw(Textures.getInstance().centre, midX - 16, midY + player.itemShiftY + 96 - 16);
            }



            // The name and description come from the string table, using the keys in
            // collectibleNames; a key with no string is skipped.
            if (player.hasItem(player.viewing)) {

                String name = Strings.getInstance().sMap.get(player.collectibleNames[player.viewing][0]);
                if (name != null) {
                    BitmapFont.getInstance().drawOutlinedString(name, midX + 8 - (midX / 2), midY + player.itemShiftY + (midY / 2) - 44, 1f, 0.5f, 0f, 1f);
                }
                String desc = Strings.getInstance().sMap.get(player.collectibleNames[player.viewing][1]);
                if (desc != null) {
                    BitmapFont.getInstance().drawOutlinedString(desc, midX + 8 - (midX / 2), midY + player.itemShiftY + (midY / 2) - 24, 1f, 0.5f, 0f, 1f);
                }
            }
        }
        else if (!gameHandle.topDown) {

            glColor4f(1f, 1f, 1f, 1f);


            // Bob swings the item up to 16 units with bobAngle.
            int bobY = (int)(16 * Math.sin(player.bobAngle * Maths.getInstance().radVald));

            // Sway eases toward the gap between Camera.wouldBeAY and the player's angle, a tenth
            // per call and truncated: with a gap of 30 it goes 0, 3, 5, 7.
            int itemDestX = (int)(Camera.getInstance().wouldBeAY - player.ay);

            player.itemSwayX = (int)(player.itemSwayX + ((itemDestX - player.itemSwayX) / 10f));


            // Charging lifts the item by charge * 8 plus a 32-unit wave and pushes it right by
            // charge * 16. With charge 2 and no wave, the target is bob - 16 and x moves 32.
            if (player.charge > 0) {

                int chargeY = (int)(32 * Math.sin(player.chargeAngle * Maths.getInstance().radVald));

                chargeY -= player.charge * 8;

                int itemDestY = bobY + chargeY;

                player.itemShiftY = (int)(player.itemShiftY + ((itemDestY - player.itemShiftY) / 10f));


                fullScreenSprite.draw(player.itemFrame, 64 + player.itemSwayX + (player.charge * 16), 16 + player.itemShiftY);
            }
            else {

                int itemDestY = bobY;

                player.itemShiftY = (int)(player.itemShiftY + ((itemDestY - player.itemShiftY) / 10f));


                fullScreenSprite.draw(player.itemFrame, 64 + player.itemSwayX, 16 + player.itemShiftY);
            }


            // The crosshair at (384, 284) is centred in the 800 by 600 space.
            sprite32.draw(Textures.getInstance().centre, midX - 16, midY - 16);
        }
    }


    /**
     * Draws each element before lastElement in order, resetting the colour to white first so one
     * element's tint does not carry into the next.
     */
    private void drawMenu(Menu menu) {

        for (int e = 0; e < menu.lastElement; e++) {

            glColor4f(1f, 1f, 1f, 1f);

            menu.elements[e].draw();
        }
    }

    /**
     * Editor version of draw3D, with the same scan square and camera-facing face rules. It adds
     * ceiling and wall toggles, a see-through top view and a cursor box at the player's cell. It
     * drops the top-down view, happy-mode sheets, animated floors, bloodOn and allThings
     * filtering, and entity culling.
     */
    private void drawEditor3D() {

        int offsetX = gameHandle.halfTileSize;
        int offsetZ = gameHandle.halfTileSize;

        int realTileX, realTileZ;


        // Same shifted scan centre as draw3D, without the extra top-down shift.
        float tCamX = Camera.getInstance().x, tCamZ = Camera.getInstance().z;

        tCamX += Camera.getInstance().drawRange * Math.sin(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;
        tCamZ -= Camera.getInstance().drawRange * Math.cos(Camera.getInstance().ay * Maths.getInstance().radVald) * gameHandle.tileSize;

        int tileX, tileZ;

        glColor4f(1f, 1f, 1f, 1f);

        realTileX = (int)(Camera.getInstance().x / gameHandle.tileSize);
        realTileZ = (int)(Camera.getInstance().z / gameHandle.tileSize);
        tileX = (int)(tCamX / gameHandle.tileSize);
        tileZ = (int)(tCamZ / gameHandle.tileSize);

        glUseProgram(mainShader.id);


        set3D();


        for (int i = tileX - Camera.getInstance().drawRange - 1; i < tileX + Camera.getInstance().drawRange + 2; i++) {

            for (int j = tileZ - Camera.getInstance().drawRange - 1; j < tileZ + Camera.getInstance().drawRange + 2; j++) {

                if (i >= 0 && i < gameHandle.mapWidth && j >= 0 && j < gameHandle.mapDepth) {

                    // The light multiplier location is looked up by name here instead of using the
                    // cached one.
                    glUniform1f(glGetUniformLocation(mainShader.id, "lightMul"), gameHandle.lightMul[i][j]);

                    if (gameHandle.map[i][j][0] >= 0) {

                        // Drawing floors
                        if (Camera.getInstance().y > gameHandle.map[i][j][1] * gameHandle.tileHeight) {

                            // Every floor uses the floors sheet, including water and lava; it is
                            // drawn only while the camera is above it.
                            Precalcs.getInstance().drawFlat(Textures.getInstance().floors, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);

                        }


                        int floorWallTex = getFloorWallTexture(gameHandle.map[i][j][0]);
                        int ceilWallTex = getCeilWallTexture(gameHandle.map[i][j][0]);


                        // Ceilings, ceiling tops and ceiling walls all need a ceiling at or above
                        // the floor.
                        if (gameHandle.map[i][j][2] >= gameHandle.map[i][j][1]) {

                            if (gameHandle.showCeilings) {

                                // Perspective view shows the ceiling as in play. Otherwise it is
                                // drawn at half alpha with the floor flag, so the map can be seen
                                // through it from above.
                                if (gameHandle.perspView) {

                                    Precalcs.getInstance().drawFlat(Textures.getInstance().ceilings, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, true);
                                }
                                else {

                                    glUniform1f(mainShader.alphaLoc, 0.5f);

                                    Precalcs.getInstance().drawFlat(Textures.getInstance().ceilings, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);

                                    glUniform1f(mainShader.alphaLoc, 1f);
                                }
                            }

                            if (gameHandle.showWalls) {

                                // The top of a ceiling block, at ceiling + length, is drawn with
                                // the floor texture when the ceiling is above 0 and the camera is
                                // above that top.
                                if (gameHandle.map[i][j][2] > 0 && Camera.getInstance().y > (gameHandle.map[i][j][2] + gameHandle.map[i][j][3]) * gameHandle.tileHeight) {

                                    Precalcs.getInstance().drawFlat(Textures.getInstance().floors, (gameHandle.map[i][j][0] % 8), (gameHandle.map[i][j][0] / 8), (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][2] + gameHandle.map[i][j][3]) * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, false);
                                }

                                // Ceiling walls are drawn at half alpha and only up to three rows
                                // past the scan centre in z.
                                if (j <= tileZ + 3) {

                                    glUniform1f(mainShader.alphaLoc, 0.5f);

                                    if (realTileX < i) {

                                        if (realTileZ < j) {

                                            // Here a ceiling wall appears whenever ceiling or
                                            // length differs from the neighbour, not only where it
                                            // is lower or longer.
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] != gameHandle.map[i][j-1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                            }
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] != gameHandle.map[i-1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                            }
                                        }
                                        else {

                                            if (gameHandle.map[i][j][2] != gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] != gameHandle.map[i][j+1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                            }
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i-1][j][2] || gameHandle.map[i][j][3] != gameHandle.map[i-1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        if (realTileZ < j) {

                                            if (gameHandle.map[i][j][2] != gameHandle.map[i][j-1][2] || gameHandle.map[i][j][3] != gameHandle.map[i][j-1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                            }
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] != gameHandle.map[i+1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);
                                            }
                                        }
                                        else
                                        {
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i][j+1][2] || gameHandle.map[i][j][3] != gameHandle.map[i][j+1][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                            }
                                            if (gameHandle.map[i][j][2] != gameHandle.map[i+1][j][2] || gameHandle.map[i][j][3] != gameHandle.map[i+1][j][3]) {

                                                Precalcs.getInstance().drawWall(ceilWallTex, gameHandle.map[i][j][3], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, gameHandle.map[i][j][2] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 270);
                                            }
                                        }
                                    }

                                    glUniform1f(mainShader.alphaLoc, 1f);
                                }
                            }
                        }


                        // Drawing walls
                        if (gameHandle.map[i][j][1] > 0 && j <= tileZ + 3 && gameHandle.showWalls) {

                            // Floor walls use the play rules with bounds checks on some
                            // neighbours, still limited to three rows past the scan centre and to
                            // showWalls.
                            if (realTileX < i) {

                                if (realTileZ < j) {

                                    if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                    }
                                    if (gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }
                                }
                                else {

                                    if (j < gameHandle.mapDepth - 1 && gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                    }
                                    if (i > 0 && gameHandle.map[i][j][1] > gameHandle.map[i-1][j][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) - gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }
                                }
                            }
                            else
                            {
                                if (realTileZ < j) {

                                    if (gameHandle.map[i][j][1] > gameHandle.map[i][j-1][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) - gameHandle.halfTileSize + offsetZ, 0);
                                    }
                                    if (i < gameHandle.mapWidth - 1 && gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 270);
                                    }
                                }
                                else
                                {
                                    if (j < gameHandle.mapDepth - 1 && gameHandle.map[i][j][1] > gameHandle.map[i][j+1][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + offsetX, 0, (j * gameHandle.tileSize) + gameHandle.halfTileSize + offsetZ, 180);
                                    }
                                    if (i < gameHandle.mapWidth - 1 && gameHandle.map[i][j][1] > gameHandle.map[i+1][j][1]) {

                                        Precalcs.getInstance().drawWall(floorWallTex, gameHandle.map[i][j][1], (i * gameHandle.tileSize) + gameHandle.halfTileSize + offsetX, 0, (j * gameHandle.tileSize) + offsetZ, 270);
                                    }
                                }
                            }
                        }


                        // Drawing things
                        if (gameHandle.map[i][j][4] < 256) {

                            // Hedges and branches share the door orientation rule here, and every
                            // thing is drawn regardless of allThings or bloodOn.
                            switch (gameHandle.map[i][j][4]) {


                                case Things.NOTHING:

                                    break;


                                case Things.DOOR:
                                case Things.ODOOR:
                                case Things.LOCKED:
                                case Things.OLOCKED:
                                case Things.SUPPORT:
                                case Things.GATE:

                                case Things.HEDGE:
                                case Things.BRANCH:


                                    if (gameHandle.map[i-1][j][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i+1][j][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i][j-1][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 0);
                                    }

                                    else if (gameHandle.map[i][j+1][1] <= gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 0);
                                    }

                                    break;


                                case Things.SLIME:
                                case Things.STALAGTITE:
                                case Things.CHANDELIER:

                                    Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][2] - 8) * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                    break;


                                case Things.ROUGH:

                                    Precalcs.getInstance().drawCover(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 2f);

                                    break;


                                case Things.CREEPER:
                                case Things.BLOOD:
                                case Things.GOO:

                                    Precalcs.getInstance().drawCover(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 1.5f);

                                    break;


                                case Things.JUMP_PAD:

                                    Precalcs.getInstance().drawCover(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, (gameHandle.map[i][j][1] * gameHandle.tileHeight) + 0.5f + RUBBISH_MAP[i%3][j%3], (j * gameHandle.tileSize) + offsetZ, 1f);

                                    break;


                                case Things.ARROW_TRAP:

                                    if (gameHandle.map[i-1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i+1][j][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ, 90);
                                    }

                                    else if (gameHandle.map[i][j-1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetZ, 0);
                                    }

                                    else if (gameHandle.map[i][j+1][1] > gameHandle.map[i][j][1]) {

                                        Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetZ, 0);
                                    }

                                    break;

                                default:

                                    Precalcs.getInstance().drawThing(Textures.getInstance().things, gameHandle.map[i][j][4]%16, gameHandle.map[i][j][4]/16, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);

                                    break;
                            }
                        }
                        else // Entities
                        {
                            if (gameHandle.map[i][j][4] == Things.TORCH || gameHandle.map[i][j][4] == Things.DEAD_TORCH) {

                                // Torches attach to any higher neighbour, without the 8-unit
                                // margin used in play.
                                if (gameHandle.map[i-1][j][1] > gameHandle.map[i][j][1]) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                                }

                                else if (gameHandle.map[i+1][j][1] > gameHandle.map[i][j][1]) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                                }

                                else if (gameHandle.map[i][j-1][1] > gameHandle.map[i][j][1]) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) - gameHandle.halfTileSize + 1 + offsetZ);
                                }

                                else if (gameHandle.map[i][j+1][1] > gameHandle.map[i][j][1]) {

                                    PrecalcExtras.getInstance().drawTorch(Textures.getInstance().torch, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + gameHandle.halfTileSize - 1 + offsetZ);
                                }
                            }
                            else if (gameHandle.map[i][j][4] == Things.STORY_SIGN || gameHandle.map[i][j][4] == Things.DUNGEON_SIGN || gameHandle.map[i][j][4] == Things.OPTIONS_SIGN || gameHandle.map[i][j][4] == Things.HELP_SIGN || gameHandle.map[i][j][4] == Things.GOTK_SIGN) {

                                Precalcs.getInstance().drawThing(Textures.getInstance().things, 7, 1, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                            }
                            else if (gameHandle.map[i][j][4] == Things.EASY_STORY_PORTAL || gameHandle.map[i][j][4] == Things.NORMAL_STORY_PORTAL || gameHandle.map[i][j][4] == Things.HARD_STORY_PORTAL || gameHandle.map[i][j][4] == Things.EASY_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.NORMAL_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.HARD_DUNGEON_PORTAL || gameHandle.map[i][j][4] == Things.WARN_EASY || gameHandle.map[i][j][4] == Things.WARN_NORMAL || gameHandle.map[i][j][4] == Things.WARN_HARD || gameHandle.map[i][j][4] == Things.CONTINUE_PORTAL) {

                                Precalcs.getInstance().drawThing(Textures.getInstance().things, 4, 2, (i * gameHandle.tileSize) + offsetX, gameHandle.map[i][j][1] * gameHandle.tileHeight, (j * gameHandle.tileSize) + offsetZ);
                            }


                        }
                    }
                }
            }
        }


        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        //////////// Drawing entities
        ////////////////////////////////////////////////////////////////////////////////////////////////////////
        for (int e = 0; e < gameHandle.lastEnt; e++) {

            // Every entity is drawn without culling: enemies in the shared animation frame,
            // collectibles whatever their health.
            Entity ent = gameHandle.ents[e];

            if (ent != null) {

                if (ent.isAnEnemy()) {

                    switch (ent.type) {

                        default:

                            Precalcs.getInstance().drawEnemy(Textures.getInstance().ents, gameHandle.entAnimFrame, ent.type, ent.x, ent.y, ent.z);

                            break;

                        case Entity.SNAKE:
                        case Entity.DEMON:

                            Precalcs.getInstance().drawEnemy(Textures.getInstance().ents, gameHandle.entAnimFrame, ent.type, ent.x, ent.y, ent.z, 2f);

                            break;
                    }
                }
                else {

                    Precalcs.getInstance().drawThing(Textures.getInstance().collectibles, (ent.type-100)%16, (ent.type-100)/16, ent.x, ent.y, ent.z, 0.25f);
                }
            }
        }


        drawParticles();
        drawBlasts();


        // The cursor is drawn at half alpha; set3D restores alpha to 1 on the next 3D frame.
        glUniform1f(mainShader.alphaLoc, 0.5f);

        int wallTex = Textures.getInstance().editor;

        // Eight faces 8 units tall mark the player's column: four at height 0 and four at 128
        // height units.
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 0, player.tileZ * gameHandle.tileSize + offsetZ, 0);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 0, player.tileZ * gameHandle.tileSize + offsetZ, 90);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 0, player.tileZ * gameHandle.tileSize + offsetZ, 180);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 0, player.tileZ * gameHandle.tileSize + offsetZ, 270);

        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 128 * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 0);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 128 * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 90);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 128 * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 180);
        Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, 128 * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 270);

        // When placing entities, the chosen enemy is previewed on the cell's floor; otherwise a
        // ring of faces marks the floor. The map is read only after the player's cell is checked
        // to lie inside it.
        if (gameHandle.editing == 5 && player.tileX >= 0 && player.tileX < gameHandle.mapWidth && player.tileZ >= 0 && player.tileZ < gameHandle.mapDepth) {

            Precalcs.getInstance().drawEnemy(Textures.getInstance().ents, gameHandle.entAnimFrame, gameHandle.editEnt, player.tileX * gameHandle.tileSize + gameHandle.halfTileSize, gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + gameHandle.halfTileSize);
        }
        else {

            if (player.tileX >= 0 && player.tileX < gameHandle.mapWidth && player.tileZ >= 0 && player.tileZ < gameHandle.mapDepth) {

                Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 0);
                Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 90);
                Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 180);
                Precalcs.getInstance().drawWall(wallTex, 8, player.tileX * gameHandle.tileSize + offsetX, gameHandle.map[player.tileX][player.tileZ][1] * gameHandle.tileHeight, player.tileZ * gameHandle.tileSize + offsetZ, 270);
            }
        }

        // Unbinding the program returns the editor UI to fixed-function drawing.
        glUseProgram(0);
    }

    /**
     * Draws the editor toolbar and side panels in window pixels. Buttons are 32 by 32 cells of
     * editorButtons: the x offset picks the button, and row 0 or row 32 shows it off or on. Key
     * labels sit under the buttons at y 32.
     */
    private void drawEditor2D() {

        String title = "";


        // Three fixed buttons at the top-left corner, labelled below by key name.
        sprite512.draw(Textures.getInstance().editorButtons, 0f, 0f, 32f, 32f, 320f, 0f, 32f, 32f);
        sprite512.draw(Textures.getInstance().editorButtons, 32f, 0f, 32f, 32f, 352f, 0f, 32f, 32f);
        sprite512.draw(Textures.getInstance().editorButtons, 64f, 0f, 32f, 32f, 384f, 0f, 32f, 32f);


        // The replace toggle sits 64 pixels left of centre and is labelled R.
        if (gameHandle.replacing) {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX - 64, 0f, 32f, 32f, 416f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX - 64, 0f, 32f, 32f, 416f, 0f, 32f, 32f);
        }



        // Mode buttons 0 to 5 sit at midScreenX + 32 * mode and read sheet x 32 * mode; the active
        // one uses the on row and sets the title.
        if (gameHandle.editing == 0) {

            title = "Editing tiles";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX, 0f, 32f, 32f, 0f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX, 0f, 32f, 32f, 0f, 0f, 32f, 32f);
        }
        if (gameHandle.editing == 1) {

            title = "Editing floor heights";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 32, 0f, 32f, 32f, 32f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 32, 0f, 32f, 32f, 32f, 0f, 32f, 32f);
        }
        if (gameHandle.editing == 2) {

            title = "Editing ceiling heights";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 64, 0f, 32f, 32f, 64f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 64, 0f, 32f, 32f, 64f, 0f, 32f, 32f);
        }
        if (gameHandle.editing == 3) {

            title = "Editing ceiling lengths";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 96, 0f, 32f, 32f, 96f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 96, 0f, 32f, 32f, 96f, 0f, 32f, 32f);
        }
        if (gameHandle.editing == 4) {

            title = "Editing things";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 128, 0f, 32f, 32f, 128f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 128, 0f, 32f, 32f, 128f, 0f, 32f, 32f);
        }
        if (gameHandle.editing == 5) {

            title = "Placing entities";
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 160, 0f, 32f, 32f, 160f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 160, 0f, 32f, 32f, 160f, 0f, 32f, 32f);
        }

        // A lone button 224 pixels right of centre, labelled 7.
        sprite512.draw(Textures.getInstance().editorButtons, midScreenX + 224, 0f, 32f, 32f, 192f, 0f, 32f, 32f);


        // Right-hand toggles: perspective at the far right, walls next and ceilings next, labelled
        // 0, 9 and 8.
        if (gameHandle.perspView) {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 32, 0f, 32f, 32f, 288f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 32, 0f, 32f, 32f, 288f, 0f, 32f, 32f);
        }
        if (gameHandle.showWalls) {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 64, 0f, 32f, 32f, 224f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 64, 0f, 32f, 32f, 224f, 0f, 32f, 32f);
        }
        if (gameHandle.showCeilings) {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 96, 0f, 32f, 32f, 256f, 32f, 32f, 32f);
        }
        else {
            sprite512.draw(Textures.getInstance().editorButtons, screenWidth - 96, 0f, 32f, 32f, 256f, 0f, 32f, 32f);
        }


        // F9 labels the button at x 32 and F5 the one at x 64.
        BitmapFont.getInstance().drawString("F1", 0, 32);

        BitmapFont.getInstance().drawString("F5", 64, 32);
        BitmapFont.getInstance().drawString("F9", 32, 32);

        BitmapFont.getInstance().drawString("R", midScreenX - 64, 32);

        BitmapFont.getInstance().drawString("1", midScreenX, 32);
        BitmapFont.getInstance().drawString("2", midScreenX + 32, 32);
        BitmapFont.getInstance().drawString("3", midScreenX + 64, 32);
        BitmapFont.getInstance().drawString("4", midScreenX + 96, 32);
        BitmapFont.getInstance().drawString("5", midScreenX + 128, 32);
        BitmapFont.getInstance().drawString("6", midScreenX + 160, 32);

        BitmapFont.getInstance().drawString("7", midScreenX + 224, 32);


        BitmapFont.getInstance().drawString("8", screenWidth - 96, 32);
        BitmapFont.getInstance().drawString("9", screenWidth - 64, 32);
        BitmapFont.getInstance().drawString("0", screenWidth - 32, 32);


        // The mode title sits to the right of the three fixed buttons.
        BitmapFont.getInstance().drawString(title, 96, 10);


        // Entity mode previews editEnt from the 32-pixel entity sheet, at row editEnt and column
        // entAnimFrame.
        if (gameHandle.editing == 5) {

            sprite512.draw(Textures.getInstance().ents, 0f, screenHeight - 72, 32f, 32f, gameHandle.entAnimFrame * 32, gameHandle.editEnt * 32, 32f, 32f);
        }
        else {

            // Otherwise the left panel lists the brush values, one row per mode, 20 pixels apart.
            // The marker string at x 10 points to the active mode: mode 0 at h - 100, mode 4 at h
            // - 20.
            BitmapFont.getInstance().drawString("Set this tile to", 0, screenHeight - 120);

            BitmapFont.getInstance().drawString("1 Tile: "+ gameHandle.editTile, 20, screenHeight - 100);
            BitmapFont.getInstance().drawString("2 Floor: "+ gameHandle.editFloor, 20, screenHeight - 80);
            BitmapFont.getInstance().drawString("3 Ceiling: "+ gameHandle.editCeil, 20, screenHeight - 60);

            BitmapFont.getInstance().drawString("4 Length: " + gameHandle.editLength, 20, screenHeight - 40);

            BitmapFont.getInstance().drawString("5 Thing: " + gameHandle.editThing, 20, screenHeight - 20);




            BitmapFont.getInstance().drawString("<RIGHT>", 10, screenHeight - 100 + (gameHandle.editing * 20));


            // The right panel shows the cell under the player, only when that cell is inside the
            // map.
            if (player.tileX >= 0 && player.tileX < gameHandle.mapWidth && player.tileZ >= 0 && player.tileZ < gameHandle.mapDepth) {
                BitmapFont.getInstance().drawRightString("This tile is", screenWidth, screenHeight - 120);
                BitmapFont.getInstance().drawRightString("Tile: " + gameHandle.map[player.tileX][player.tileZ][0], screenWidth, screenHeight - 100);
                BitmapFont.getInstance().drawRightString("Floor: " + gameHandle.map[player.tileX][player.tileZ][1], screenWidth, screenHeight - 80);
                BitmapFont.getInstance().drawRightString("Ceiling: " + gameHandle.map[player.tileX][player.tileZ][2], screenWidth, screenHeight - 60);
                BitmapFont.getInstance().drawRightString("Length: " + gameHandle.map[player.tileX][player.tileZ][3], screenWidth, screenHeight - 40);
                BitmapFont.getInstance().drawRightString("Thing: " + gameHandle.map[player.tileX][player.tileZ][4], screenWidth, screenHeight - 20);
            }



            // Preview stack at x 256, built from the brush tile type: ceiling wall, ceiling, floor
            // and floor wall, with the wall textures sampled at (editFloor + 1) * tileHeight.
            int wallFloorTex = getFloorWallTexture(gameHandle.editTile);
            int wallCeilTex = getCeilWallTexture(gameHandle.editTile);

            sprite32.draw(wallCeilTex, 256f, screenHeight - 128, 32f, 32f, 0f, (gameHandle.editFloor + 1) * gameHandle.tileHeight, 32f, 32f);

            // Ceiling tile
            sprite256.draw(Textures.getInstance().ceilings, 256f, screenHeight - 96, 32f, 16f, (gameHandle.editTile % 8) * 32, (gameHandle.editTile / 8) * 32, 32f, 32f);

            // Floor tile
            sprite256.draw(Textures.getInstance().floors, 256f, screenHeight - 48, 32f, 16f, (gameHandle.editTile % 8) * 32, (gameHandle.editTile / 8) * 32, 32f, 32f);

            // Wall
            sprite32.draw(wallFloorTex, 256f, screenHeight - 32, 32f, 32f, 0f, (gameHandle.editFloor + 1) * gameHandle.tileHeight, 32f, 32f);

            // A thing preview is shown only for values above 0, from the 16-wide things sheet in
            // 32-pixel cells: 35 reads (96, 64).
            if (gameHandle.editThing > 0) {
                sprite512.draw(Textures.getInstance().things, 256f, screenHeight - 72, 32f, 32f, (gameHandle.editThing % 16) * 32, (gameHandle.editThing / 16) * 32, 32f, 32f);
            }
        }
    }

    /**
     * Story screen for the current world: levels up to 12 use the first image and startText, 13 to
     * 24 the second image and world2Text, and higher levels draw nothing. The text types out line
     * by line.
     */
    private void drawStart2D() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;


        if (player.levelNumber <= 12) {

            // The 1024-unit image is drawn at full size in the 800 by 600 space, so only its
            // top-left part is visible.
            sprite1024.draw(Textures.getInstance().story1, 0f, 0f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);

            sprite64.draw(Textures.getInstance().vignette, 0f, 0f, sw, sh, 0f, 0f, 64f, 64f);

            for (int i = 0; i <= gameHandle.line && i < Strings.getInstance().startText.size(); i++) {

                if (i == gameHandle.line && gameHandle.letter < Strings.getInstance().startText.get(i).length()) {

                    BitmapFont.getInstance().drawOutlinedString(Strings.getInstance().startText.get(i).substring(0, gameHandle.letter), midX / 2, midY + (i * 20), 1f, 0.5f, 0f, 1f);
                }
                else {
                    BitmapFont.getInstance().drawOutlinedString(Strings.getInstance().startText.get(i), midX / 2, midY + (i * 20), 1f, 0.5f, 0f, 1f);
                }
            }
        }
        else if (player.levelNumber <= 24) {

            sprite1024.draw(Textures.getInstance().story2, 0f, 0f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);

            sprite64.draw(Textures.getInstance().vignette, 0f, 0f, sw, sh, 0f, 0f, 64f, 64f);

            for (int i = 0; i <= gameHandle.line && i < Strings.getInstance().world2Text.size(); i++) {

                if (i == gameHandle.line && gameHandle.letter < Strings.getInstance().world2Text.get(i).length()) {

                    BitmapFont.getInstance().drawOutlinedString(Strings.getInstance().world2Text.get(i).substring(0, gameHandle.letter), midX / 2, midY + (i * 20), 1f, 0.5f, 0f, 1f);
                }
                else {
                    BitmapFont.getInstance().drawOutlinedString(Strings.getInstance().world2Text.get(i), midX / 2, midY + (i * 20), 1f, 0.5f, 0f, 1f);
                }
            }
        }
    }

    /**
     * Between-level map: world background, crosses over finished levels, a marker on the next
     * level, and either a leaving summary or an entering title.
     */
    private void drawBetween2D() {

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;


        if (player.levelNumber <= 12) {
            sprite1024.draw(Textures.getInstance().world1, 0f, 0f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);
        }
        else if (player.levelNumber <= 24) {
            sprite1024.draw(Textures.getInstance().world2, 0f, 0f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);
        }

        // World 1 crosses out levels 2 up to levelNumber. World 2 crosses out levels 14 up to
        // levelNumber while levelNumber - 2 is still inside MAP_POINTS, and level 13 draws no
        // crosses. At level 4, entries 2, 1 and 0 are marked.
        if (player.levelNumber >= 2) {

            if (player.levelNumber < 13) {

                for (int level = player.levelNumber; level >= 2; level--) {
                    // Each cross is offset by 32 on both axes so its 64-unit sprite is centred on
                    // the point.
                    sprite64.draw(Textures.getInstance().crossed, MAP_POINTS[level - 2][0] - 32, MAP_POINTS[level - 2][1] - 32);
                }
            }
            else if (player.levelNumber >= 14 && player.levelNumber - 2 < MAP_POINTS.length) {

                for (int level = player.levelNumber; level >= 14; level--) {
                    sprite64.draw(Textures.getInstance().crossed, MAP_POINTS[level - 2][0] - 32, MAP_POINTS[level - 2][1] - 32);
                }
            }
        }

        sprite64.draw(Textures.getInstance().vignette, 0f, 0f, sw, sh, 0f, 0f, 64f, 64f);

        // levelDisplay 0 shows the leaving summary and 1 the entering title.
        if (gameHandle.levelDisplay == 0) {

            if (player.levelNumber - 1 >= 0 && player.levelNumber - 1 < MAP_POINTS.length) {
                // The marker is anchored 64 units above its point so it stands on it, and is drawn
                // only while the index is inside MAP_POINTS.
                sprite64.draw(Textures.getInstance().going, MAP_POINTS[player.levelNumber - 1][0] - 32, MAP_POINTS[player.levelNumber - 1][1] - 64);
            }

            BitmapFont.getInstance().drawOutlinedCenteredString("Leaving", midX, 20, 0.5f, 0.5f, 0.5f, 1f);

            String mapName = "Nowhere";
            if (Strings.getInstance().mMap.get("map" + player.levelNumber) != null) {
                mapName = Strings.getInstance().mMap.get("map" + player.levelNumber);
            }

            glColor4f(1f, 1f, 1f, 0.5f);
            // Half-transparent panel behind the stats.
            sprite16.draw(Textures.getInstance().fade, (midX / 2) - 20, midY - 20, (midX / 2) + 20, (midY / 2) + 20, 0f, 0f, 16f, 16f);
            BitmapFont.getInstance().drawOutlinedCenteredString(mapName, midX, 40, 1f, 0.5f, 0f, 1f);

            BitmapFont.getInstance().drawString("  "+Strings.getInstance().sMap.get("kills")+": "+player.kills+"/"+gameHandle.enemies, midX / 2, midY, 0.5f, 0.5f, 0.5f, 1f);
            BitmapFont.getInstance().drawString("  "+Strings.getInstance().sMap.get("items")+": "+player.pickups+"/"+gameHandle.items, midX / 2, midY + 30, 0.5f, 0.5f, 0.5f, 1f);
            BitmapFont.getInstance().drawString(Strings.getInstance().sMap.get("secrets")+": "+player.secrets+"/"+gameHandle.secrets, midX / 2, midY + 60, 0.5f, 0.5f, 0.5f, 1f);

            // Times print as minutes and zero-padded seconds: 125 seconds shows 2:05.
            String tempSeconds = Integer.toString(gameHandle.levelSeconds % 60);

            if (tempSeconds.length() <= 1) {
                tempSeconds = "0" + tempSeconds;
            }

            BitmapFont.getInstance().drawString(Strings.getInstance().sMap.get("time")+": "+(gameHandle.levelSeconds / 60)+":" + tempSeconds, (midX / 2), midY + 100, 1f, 0f, 0f, 1f);

            tempSeconds = Integer.toString(gameHandle.totalSeconds % 60);

            if (tempSeconds.length() <= 1) {
                tempSeconds = "0" + tempSeconds;
            }

            BitmapFont.getInstance().drawString(Strings.getInstance().sMap.get("elapsed")+": "+(gameHandle.totalSeconds / 60)+":" + tempSeconds, (midX / 2), midY + 120, 1f, 0f, 0f, 1f);
        }
        if (gameHandle.levelDisplay == 1) {

            // The entering marker shows only while animFrame is 0 or 1, so it blinks.
            if (gameHandle.animFrame == 0 || gameHandle.animFrame == 1) {

                if (player.levelNumber - 1 >= 0 && player.levelNumber - 1 < MAP_POINTS.length) {
                    sprite64.draw(Textures.getInstance().going, MAP_POINTS[player.levelNumber - 1][0] - 32, MAP_POINTS[player.levelNumber - 1][1] - 64);
                }
            }

            BitmapFont.getInstance().drawOutlinedCenteredString(Strings.getInstance().sMap.get("entering"), midX, 20, 0.5f, 0.5f, 0.5f, 1f);

            String mapName = Strings.getInstance().sMap.get("nowhere");
            if (Strings.getInstance().mMap.get("map" + player.levelNumber) != null) {
                mapName = Strings.getInstance().mMap.get("map" + player.levelNumber);
            }
            BitmapFont.getInstance().drawOutlinedCenteredString(mapName, midX, 40, 1f, 0.5f, 0f, 1f);
        }
    }


    /**
     * Fixed 800 by 600 projection with y pointing down. Code that uses sw = 800 and sh = 600
     * relies on it, and the full-window viewport stretches it to the window. It uses the
     * fixed-function matrices, so the shader must be unbound, as draw3D and drawEditor3D leave it.
     */
    private void setRigid2D() {
        // Set the matrix to 2d
        glMatrixMode(GL_PROJECTION);
        glLoadIdentity();
        glOrtho(0, 800, 600, 0, -1, 1);
        glMatrixMode(GL_MODELVIEW);
        // Set the color to white
        glColor4f(1f, 1f, 1f, 1f);
    }

    /**
     * Projection in window pixels, with y pointing down, for menus, editor UI and debug text.
     */
    private void setLoose2D() {
        // Set the matrix to 2d
        glMatrixMode(GL_PROJECTION);
        glLoadIdentity();
        glOrtho(0, screenWidth, screenHeight, 0, -1, 1);
        glMatrixMode(GL_MODELVIEW);
        // Set the color to white
        glColor4f(1f, 1f, 1f, 1f);
    }

    /**
     * Per-frame shader setup for the 3D passes. Each camera matrix is written into the shared
     * buffer and flipped so glUniformMatrix4 reads the 16 floats from the start. The light map is
     * bound on texture unit 1, and unit 0 is made active again so later texture binds go to unit
     * 0. Alpha, light-map use and bilinear lighting are reset every frame.
     */
    private void set3D() {

        Camera.getInstance().projectionMatrix.store(matrix44Buffer);
        matrix44Buffer.flip();
        glUniformMatrix4(mainShader.projectionMatrixLocation, false, matrix44Buffer);

        Camera.getInstance().viewMatrix.store(matrix44Buffer);
        matrix44Buffer.flip();
        glUniformMatrix4(mainShader.viewMatrixLocation, false, matrix44Buffer);


        glUniform1i(mainShader.tex1Loc, 1);

        glUniform1f(mainShader.fogRangeLoc, gameHandle.fogRange);

        glActiveTexture(GL_TEXTURE1);
        glBindTexture(GL_TEXTURE_2D, Textures.getInstance().lightMapID);

        glActiveTexture(GL_TEXTURE0);

        glUniform1f(mainShader.alphaLoc, 1f);

        glUniform1i(mainShader.useLightMapLoc, 1);

        glUniform1i(mainShader.bilinearLightingLoc, gameHandle.lightingDetail ? 1 : 0);
    }

    /**
     * Draws live particles, those with alpha above 0, within a cube of drawRange tiles around the
     * camera itself rather than the shifted scan centre. Each particle sets the alpha uniform,
     * which keeps the last value afterwards.
     */
    private void drawParticles() {

        // Drawing particles
        int drawRange = Camera.getInstance().drawRange * gameHandle.tileSize;


        for (int p = 0; p < gameHandle.maxParticles; p++) {

            Particle par = gameHandle.pars[p];

            if (par.alpha > 0) {

                if (par.x > Camera.getInstance().x - drawRange && par.x < Camera.getInstance().x + drawRange && par.y > Camera.getInstance().y - drawRange && par.y < Camera.getInstance().y + drawRange && par.z > Camera.getInstance().z - drawRange && par.z < Camera.getInstance().z + drawRange) {

                    glUniform1f(mainShader.alphaLoc, par.alpha);

                    // Particles grow as they fade: alpha 1 gives 0.25, 0.5 gives 0.375, and near 0
                    // about 0.5.
                    float pScale = 0.25f * (1f + (1f - par.alpha));

                    switch (par.type) {

                        default:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().fire, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.SPLASH:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().splash, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.FIRE:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().fire, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.SMOKE:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().smoke, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.BUBBLE:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().fire, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.BLOOD:

                            // Blood particles obey bloodOn.
                            if (gameHandle.bloodOn) {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().blood, par.x, par.y, par.z, pScale);
                            }

                            break;

                        case Particle.SPARK:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().spark, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.MAGIC_TRAIL:

                            // Trail particles alternate between two textures on even and odd
                            // animFrame.
                            if (gameHandle.animFrame % 2 == 0) {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().blastTrail, par.x, par.y, par.z, pScale);
                            }
                            else {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().blastATrail, par.x, par.y, par.z, pScale);
                            }

                            break;

                        case Particle.FIRE_TRAIL:

                            if (gameHandle.animFrame % 2 == 0) {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().blast2Trail, par.x, par.y, par.z, pScale);
                            }
                            else {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().blast2ATrail, par.x, par.y, par.z, pScale);
                            }

                            break;

                        case Particle.POISON_TRAIL:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().poison, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.GOO:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().goo, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.DEMON_BLAST_TRAIL:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().demonBlastTrail, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.HAPPY:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().happy, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.LEAF:

                            if (gameHandle.animFrame % 2 == 0) {
                                // Leaves are drawn half as large again.
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().leaf, par.x, par.y, par.z, pScale * 1.5f);
                            }
                            else {
                                PrecalcExtras.getInstance().drawParticle(Textures.getInstance().leaf2, par.x, par.y, par.z, pScale * 1.5f);
                            }

                            break;

                        case Particle.SPIDER:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().spider, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.F:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().f, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.I:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().i, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.R:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().r, par.x, par.y, par.z, pScale);

                            break;

                        case Particle.E:

                            PrecalcExtras.getInstance().drawParticle(Textures.getInstance().e, par.x, par.y, par.z, pScale);

                            break;
                    }
                }
            }
        }
    }

    /**
     * Draws the 64 blast slots with alpha above 0, without distance culling, using the same
     * fade-to-grow scale as particles.
     */
    private void drawBlasts() {

        // Drawing blasts
        for (int b = 0; b < 64; b++) {

            Blast bla = gameHandle.blasts[b];

            if (bla.alpha > 0) {

                glUniform1f(mainShader.alphaLoc, bla.alpha);

                float pScale = 0.25f * (1f + (1f - bla.alpha));

                switch (bla.type) {

                    default:

                        // Bolt-type blasts alternate between two textures on animFrame parity; the
                        // poison, puff, arrow and demon blasts use one texture.
                        if (gameHandle.animFrame % 2 == 0) {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blast, bla.x, bla.y, bla.z, pScale);
                        }
                        else {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blastA, bla.x, bla.y, bla.z, pScale);
                        }

                        break;

                    case Blast.FIRE:

                        if (gameHandle.animFrame % 2 == 0) {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blast2, bla.x, bla.y, bla.z, pScale);
                        }
                        else {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blast2A, bla.x, bla.y, bla.z, pScale);
                        }

                        break;

                    case Blast.MAGIC3:

                        if (gameHandle.animFrame % 2 == 0) {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blast3, bla.x, bla.y, bla.z, pScale);
                        }
                        else {
                            PrecalcExtras.getInstance().drawBlast(Textures.getInstance().blast3A, bla.x, bla.y, bla.z, pScale);
                        }

                        break;

                    case Blast.POISON:

                        // Cloud-like blasts use particle quads four times larger.
                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().poison, bla.x, bla.y, bla.z, pScale * 4f);

                        break;

                    case Blast.PUFF:

                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().ghostBlast, bla.x, bla.y, bla.z, pScale * 4f);

                        break;

                    case Blast.ARROW:

                        // An arrow is two crossed shaft quads turned from the blast's angles, plus
                        // two head quads 180 degrees apart.
                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().arrow, bla.x, bla.y, bla.z, pScale * 4f, 0f, 90f - bla.ay, -bla.ax);
                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().arrow, bla.x, bla.y, bla.z, pScale * 4f, 0f, 270f - bla.ay, 180f + bla.ax);

                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().arrowHead, bla.x, bla.y, bla.z, pScale * 4f, 0f, bla.ay, 0f);
                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().arrowHead, bla.x, bla.y, bla.z, pScale * 4f, 0f, 180f + bla.ay, 0f);

                        break;

                    case Blast.DEMON_BLAST:

                        PrecalcExtras.getInstance().drawParticle(Textures.getInstance().demonBlast, bla.x, bla.y, bla.z, pScale * 4f);

                        break;
                }
            }
        }
    }


    /**
     * Returns the wall texture for a tile type. Water, lava and drain animate through four frames
     * by gameHandle.animFrame (1 to 3, anything else frame 0), and unknown types get brick.
     */
    private int getFloorWallTexture(int t) {

        switch (t) {

            default:
                return Textures.getInstance().brick;

            case Tiles.WOOD:
                return Textures.getInstance().wood;

            case Tiles.STONE:
            case Tiles.OSTONE:
                return Textures.getInstance().stone;

            case Tiles.WATER:
            case Tiles.OWATER:

                switch (gameHandle.animFrame) {

                    case 1:
                        return Textures.getInstance().waterA1;
                    case 2:
                        return Textures.getInstance().waterA2;
                    case 3:
                        return Textures.getInstance().waterA3;
                    default:
                        return Textures.getInstance().waterA0;

                }

            case Tiles.LAVA:
            case Tiles.OLAVA:

                switch (gameHandle.animFrame) {

                    case 1:
                        return Textures.getInstance().lavaA1;
                    case 2:
                        return Textures.getInstance().lavaA2;
                    case 3:
                        return Textures.getInstance().lavaA3;
                    default:
                        return Textures.getInstance().lavaA0;

                }

            case Tiles.RED_CARPET:
                return Textures.getInstance().redCarpet;

            case Tiles.GREEN_CARPET:
                return Textures.getInstance().greenCarpet;

            case Tiles.BLUE_CARPET:
                return Textures.getInstance().blueCarpet;

            case Tiles.SLIME:
                return Textures.getInstance().slime;

            case Tiles.PAINTING:
                return Textures.getInstance().painting;

            case Tiles.PAINTING2:
                return Textures.getInstance().painting2;

            case Tiles.STANDARD:
                return Textures.getInstance().standard;

            case Tiles.BOOKS:
                return Textures.getInstance().books;

            case Tiles.HEDGE:
                return Textures.getInstance().hedge;

            case Tiles.MUD:
                return Textures.getInstance().mud;

            case Tiles.MECHANICAL:
                return Textures.getInstance().mechanical;

            case Tiles.MECH_DOOR:
                return Textures.getInstance().brick;

            case Tiles.PURPLE_BRICK:
                return Textures.getInstance().purpleBrick;

            case Tiles.NEXT_LEVEL:
                return Textures.getInstance().nextLevel;

            case Tiles.PREV_LEVEL:
                return Textures.getInstance().prevLevel;

            case Tiles.OUTDOORS:
                return Textures.getInstance().outdoors;

            case Tiles.DOPEFISH:
                return Textures.getInstance().dopefish;

            case Tiles.DRAIN:

                switch (gameHandle.animFrame) {

                    case 1:
                        return Textures.getInstance().drainA1;
                    case 2:
                        return Textures.getInstance().drainA2;
                    case 3:
                        return Textures.getInstance().drainA3;
                    default:
                        return Textures.getInstance().drainA0;

                }

            case Tiles.RED_BRICK:
                return Textures.getInstance().redBrick;

            case Tiles.BLUE_BRICK:
                return Textures.getInstance().blueBrick;

            case Tiles.DEATH_ROCK:
                return Textures.getInstance().deathRock;

            case Tiles.GRASS:
                return Textures.getInstance().grass;

            case Tiles.ICE:
                return Textures.getInstance().ice;
        }
    }

    /**
     * Returns the texture for walls above a ceiling. Open-air types use the sky, DEATH_ROCK its
     * own sky, and some types use stone, brick or the mechanical door texture. Every other type
     * falls back to its floor wall texture.
     */
    private int getCeilWallTexture(int t) {

        switch (t) {

            case Tiles.OSTONE:
            case Tiles.OWATER:
            case Tiles.OLAVA:
            case Tiles.HEDGE:
            case Tiles.MUD:
            case Tiles.GRASS:
                return Textures.getInstance().sky;
            case Tiles.WATER:
            case Tiles.LAVA:
            case Tiles.DOPEFISH:
            case Tiles.ICE:
                return Textures.getInstance().stone;

            case Tiles.RED_CARPET:
            case Tiles.GREEN_CARPET:
            case Tiles.BLUE_CARPET:
            case Tiles.PAINTING:
            case Tiles.PAINTING2:
            case Tiles.STANDARD:
            case Tiles.DRAIN:
                return Textures.getInstance().brick;

            case Tiles.MECH_DOOR:
                return Textures.getInstance().mechDoor;

            case Tiles.DEATH_ROCK:
                return Textures.getInstance().deathSky;

            default:
                return getFloorWallTexture(t);
        }
    }
    /**
     * Time of the last loading animation step.
     */
    private long lastLoadTime;
    /**
     * Draws one frame of the loading screen, with loadProgress as the target for the book
     * animation. It repeats update's resize handling, then draws the background, book and label in
     * the fixed 800 by 600 space with no shader, and swaps buffers.
     */
    public void drawLoadScreen(int loadProgress) {

        // GL Clear
        glClear(GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT);

        // Same resize handling as update, so a window resized during loading is treated the same
        // way.
        if (Display.getWidth() != screenWidth || Display.getHeight() != screenHeight) {

            if (Display.getWidth() < 800 || Display.getHeight() < 600) {

                try {

                    Display.setDisplayMode(new DisplayMode(800, 600));

                } catch (Exception e) {

                    System.err.println("Can't use that display mode");
                }
            }

            gameHandle.updateDisplay(Display.getWidth(), Display.getHeight());

            Input.getInstance().updateMouse();
        }
        screenWidth = gameHandle.screenWidth;
        screenHeight = gameHandle.screenHeight;
        midScreenX = screenWidth/2;
        midScreenY = screenHeight/2;


        Input.getInstance().screenWidth = screenWidth;
        Input.getInstance().screenHeight = screenHeight;
        Input.getInstance().midScreenX = midScreenX;
        Input.getInstance().midScreenY = midScreenY;


        glViewport(0, 0, screenWidth, screenHeight);

        // Enable arrays
        glEnableClientState(GL_VERTEX_ARRAY);
        glEnableClientState(GL_TEXTURE_COORD_ARRAY);
        glFrontFace(GL_CCW);


        // No shader is bound here; the loading sprites go through the fixed-function pipeline.
        glUseProgram(0);


        setRigid2D();

        int sw = 800;
        int sh = 600;

        int midX = sw / 2;
        int midY = sh / 2;

        sprite1024.draw(Textures.getInstance().back, 0f, 0f, 1024f, 1024f, 0f, 0f, 1024f, 1024f);


        // The book steps at most once per call, and only when more than 10 ms have passed since
        // the last step. It stops at twice the progress, so progress 30 lets bookAngle reach 60.
        if (System.currentTimeMillis() > lastLoadTime + 10) {

            if (loadProgress * 2 > bookAngle) {
                bookAngle++;
            }
            lastLoadTime = System.currentTimeMillis();
        }

        // Animation frame bookAngle % 8 picks a 64-pixel column of the strip.
        sprite512.draw(Textures.getInstance().bookAnim, sw - 96, sh - 96, 64f, 64f, (bookAngle%8) * 64, 0f, 64f, 64f);

        BitmapFont.getInstance().drawOutlinedCenteredString("Loading", sw - 64, sh - 24, 1f, 0.5f, 0f, 1f);


        // Disable arrays
        glDisableClientState(GL_VERTEX_ARRAY);
        glDisableClientState(GL_TEXTURE_COORD_ARRAY);

        Display.update();

        Display.sync(gameHandle.syncRate);

        if (Display.isCloseRequested()) {

            gameHandle.stop();
        }
    }

    /**
     * Closes the window, then tells the game to stop; no GL call may follow.
     */
    public void clearUp() {

        Display.destroy();

        gameHandle.stop();
    }

    /**
     * Created in the constructor right after the display; every 3D pass binds it and reads its
     * cached uniform locations.
     */
    private Shader mainShader;



}

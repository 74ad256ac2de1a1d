package model;

import com.SaveThread;

import containers.Audios;
import containers.Pair;
import containers.Preferences;
import containers.Strings;
import containers.Textures;
import containers.Things;
import containers.Tiles;

import helpers.GenDungeon;
import helpers.GenMaze;
import helpers.Input;
import helpers.Maths;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import menus.HelpMenu;
import menus.InGameMenu;
import menus.Menu;
import menus.OptionsMenu;
import menus.StartMenu;

/**
 * Ties the game together: the map and everything in it, the state machine that Processor and
 * Renderer switch on, the menus, preferences, maps, saves and the console.
 */
public class Game {

	/** Folder of the maps that loadMap and saveMap read and write, one mapN.png and mapN.ent each. */
	private static final String MAP_DIR = "res/maps/";
	/** Base light of every tile in the light map, before the light sources are added. */
	private static final float AMBIENT_LIGHT = 0.3f;
	/** Tiles a light source reaches; its light falls off linearly to 0 there. */
	private static final int LIGHT_RADIUS = 4;
	/** World units a blast moves per tick. */
	private static final float BLAST_SPEED = 3f;
	/** Music slot for each story map number that has its own track. */
	private static final int[][] MAP_MUSIC = { { 100, Audios.START }, { 1, Audios.MUS1 }, { 2, Audios.MUS2 }, { 3, Audios.MUS3 },
			{ 4, Audios.MUS4 }, { 6, Audios.MUS6 }, { 9, Audios.MUS9 }, { 12, Audios.MUS12 } };

	private boolean running = true;
	private int state;
	private int menuState;

	// map, geometry and lighting
	public int mapWidth = 128, mapDepth = 128, tileSize = 64, halfTileSize = tileSize / 2, tileHeight = 8;
	/**
	 * Cell layout: [0] tile, [1] floor, [2] ceiling, [3] 255 minus the ceiling (sealBorder writes
	 * 0 there), [4] thing.
	 */
	public int[][][] map = new int[mapWidth][mapDepth][5];
	public float[][] lightMul = new float[mapWidth][mapDepth];
	public float[][] lightDest = new float[mapWidth][mapDepth];
	public float fogRange, returnRayLength, arrowPitch;

	// player, pools and recording
	public Player player = new Player();
	/**
	 * Slots 0 to lastEnt-1 are in use; addEnt drops an entity once all 512 are full.
	 */
	public Entity[] ents = new Entity[512];
	public int lastEnt;
	public Blast[] blasts = new Blast[64];
	public Particle[] pars;
	public int maxParticles;
	public Recording recording;

	// level counters and timers
	public int enemies, items, secrets, levelSeconds, totalSeconds, lastTotalSeconds;
	/**
	 * lastConTime is when the console stops showing, five seconds after the last message, not when
	 * that message came.
	 */
	public long startTime, lastUpdateTime, lastAnimTime, lastFlickerTime, lastEmitTime, lastStepTime, lastLongStepTime, lastHurtTime, lastEerieTime,
			lastConTime;
	public int animFrame, entAnimFrame, tileAnimFrame, levelDisplay, goingTo, line, letter;

	// console, display and menus
	public String[] con = { "", "", "", "" };
	public int debugMode;
	public boolean showStats;
	/**
	 * The derived fields are set only here and in updateDisplay.
	 */
	public int screenWidth = 800, screenHeight = 600, midScreenX = screenWidth / 2, midScreenY = screenHeight / 2, syncRate = 60;
	public float screenRatio = screenWidth / (float) screenHeight;
	public Menu startMenu, optionsMenu, helpMenu, inGameMenu;

	// gameplay and preference flags
	public boolean topDown, happyMode, allowSlowDown, bloodOn, lightingDetail, allThings;

	// map editor
	public int editing, editTile = Tiles.BRICK, editFloor = 127, editCeil = 135, editLength = 255 - 135, editThing, editEnt;
	public boolean replacing, showWalls = true, showCeilings, perspView;

	public Game() {
		for (int b = 0; b < blasts.length; b++) {
			blasts[b] = new Blast();
		}
	}

	// ****************************************
	// Preferences
	// ****************************************

	/** Reads user/settings.cfg and applies it. The particle pool is sized once, at the first call. */
	public void loadPrefs() {
		Preferences.getInstance().loadPrefs();
		// The pool is sized only at the first load; a later MAX_PAR change leaves it as it is.
		if (pars == null) {
			maxParticles = Preferences.getInstance().getVal(Preferences.MAX_PAR);
			pars = new Particle[maxParticles];
			for (int p = 0; p < maxParticles; p++) {
				pars[p] = new Particle();
			}
		}
		applyPrefs();
	}

	public void savePrefs() {
		Preferences.getInstance().savePrefs();
		applyPrefs();
	}

	public void lowerPref(int pref) {
		Preferences.getInstance().lowerPref(pref);
		applyPrefs();
	}

	public void raisePref(int pref) {
		Preferences.getInstance().raisePref(pref);
		applyPrefs();
	}

	private void applyPrefs() {
		Preferences prefs = Preferences.getInstance();
		Camera.getInstance().drawRange = prefs.getVal(Preferences.DRAW_DISTANCE);
		// Draw range in tiles times 64 gives world units, e.g. 10 tiles give a fog range of 640.
		fogRange = Camera.getInstance().drawRange * tileSize;
		Input.getInstance().mouseSmoothing = prefs.getVal(Preferences.MOUSE_SMOOTH) == 1;
		Input.getInstance().invertMouse = prefs.getVal(Preferences.INVERT) == 1;
		bloodOn = prefs.getVal(Preferences.BLOOD) == 1;
		lightingDetail = prefs.getVal(Preferences.LIGHTING) == 1;
	}

	// ****************************************
	// Start up, state and display
	// ****************************************

	/** Runs with the GL context and the textures in place. */
	public void initGFX() {
		buildMenus();
		bakeLightMap();
	}

	/** Runs once all loading has finished: the main menu, with a demo behind it. */
	public void initVars() {
		Input.getInstance().typingString = "";
		newMap();
		// The main menu replays demo 2 behind it.
		changeRecording(2);
		setState(1);
	}

	private void buildMenus() {
		startMenu = new StartMenu(screenWidth, screenHeight);
		optionsMenu = new OptionsMenu(screenWidth, screenHeight);
		helpMenu = new HelpMenu(screenWidth, screenHeight);
		inGameMenu = new InGameMenu(screenWidth, screenHeight);
	}

	public void updateDisplay(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		screenRatio = w / (float) h;
		midScreenX = w / 2;
		midScreenY = h / 2;
		buildMenus();
	}

	public boolean isRunning() {
		return running;
	}

	public void stop() {
		running = false;
	}

	public int getState() {
		return state;
	}

	/**
	 * States 3 (load), 4 (save), 6 (story), 8 (dungeon), 10 (editor), 12 (new game) and 13 (hub)
	 * are carried out here and end in a state that Processor and Renderer handle. The pause menu
	 * frees the mouse; play grabs it for mouse-look.
	 */
	public void setState(int s) {
		// This switch does the work of the passing states and swaps in the state that is stored.
		// State 3 returns early: loadGame sets 5 itself on success and leaves the state alone on
		// failure.
		switch (s) {
		case 3:
			loadGame();
			return;
		case 4:
			saveGame();
			s = 5;
			break;
		case 6:
			startLevel(1);
			loadMap(1);
			s = 5;
			break;
		case 8:
			startLevel(1);
			genMap(1);
			s = 5;
			break;
		case 10:
			s = 9;
			break;
		case 12:
			player.health = player.maxHealth = 100;
			player.mana = 0;
			totalSeconds = 0;
			startLevel(0);
			goingTo = 0;
			s = 11;
			break;
		case 13:
			loadMap(100);
			s = 5;
			break;
		}
		state = s;
		// Side effects of entering the stored state.
		switch (s) {
		case 1:
			player.takesDamage = player.isATarget = false;
			Audios.getInstance().setMusic(Audios.MENU);
			break;
		case 2:
			Input.getInstance().mouseToggle = false;
			Input.getInstance().updateMouse();
			break;
		case 5:
			player.takesDamage = player.isATarget = true;
			Input.getInstance().mouseToggle = true;
			Input.getInstance().updateMouse();
			break;
		case 7:
			levelDisplay = 0;
			Audios.getInstance().setMusic(Audios.BETWEEN);
			break;
		case 11:
			line = 0;
			letter = 0;
			Audios.getInstance().setMusic(Audios.TEXT);
			break;
		}
	}

	private void startLevel(int level) {
		player.levelNumber = level;
		player.kills = player.pickups = player.secrets = 0;
		levelSeconds = 0;
		// Level time is totalSeconds minus this mark.
		lastTotalSeconds = totalSeconds;
	}

	public int getMenuState() {
		return menuState;
	}

	public void setMenuState(int m) {
		menuState = m;
	}

	// ****************************************
	// Console
	// ****************************************

	/** Adds a line at the bottom of the console, which shows for five seconds. */
	public void newMessage(String s) {
		// Drops the oldest of the four lines, at index 0.
		System.arraycopy(con, 1, con, 0, con.length - 1);
		con[con.length - 1] = s;
		lastConTime = System.currentTimeMillis() + 5000;
	}

	/** Typed console text; a leading "/" (the key that opens the console) is ignored. */
	public void command(String s) {
		// "/debug 2" splits into ["debug", "2"]. An empty line becomes [""] and falls to the
		// unknown-command message.
		String[] words = s.trim().replaceFirst("^/", "").split("\\s+");
		switch (words[0]) {
		case "noclip":
			player.clipsWalls = !player.clipsWalls;
			newMessage("noclip " + (player.clipsWalls ? "on" : "off"));
			break;
		case "debug":
			// With no number, the mode cycles 0, 1, 2, 0.
			debugMode = words.length > 1 ? Maths.getInstance().parseInt(words[1]) : (debugMode + 1) % 3;
			newMessage("debug " + debugMode);
			break;
		case "allthings":
			allThings = !allThings;
			newMessage("allthings " + (allThings ? "on" : "off"));
			break;
		case "record":
			if (words.length < 2) {
				newMessage("record needs a name");
			} else {
				recording = new Recording(player, words[1]);
				newMessage("Recording " + words[1]);
			}
			break;
		case "stop":
			// needsSaved keeps a second stop from writing the recording again.
			if (recording != null && recording.needsSaved) {
				recording.stop();
				recording.needsSaved = false;
				newMessage("Recording saved, " + recording.timestamps.size() + " samples");
			} else {
				newMessage("Not recording");
			}
			break;
		default:
			newMessage("Unknown command: " + s);
			break;
		}
	}

	/** Demo n on the main menu is res/raw/recordings/n.rec. */
	public void changeRecording(int n) {
		recording = new Recording(this, Integer.toString(n), n);
	}

	// ****************************************
	// Saved games
	// ****************************************

	public void saveGame() {
		new SaveThread(this).start();
	}

	/** Reads what SaveThread writes back into the map, the entities and the one Player; then play goes on. */
	public void loadGame() {
		File saveP = new File("user/saveP.sav");
		if (!saveP.exists()) {
			newMessage(Strings.getInstance().sMap.get("loadMissing"));
			return;
		}
		// Save layout: 16 fixed values, then one per inventory slot, one value per line.
		float[] v = new float[16 + player.items.length];
		try {
			List<String> lines = Files.readAllLines(saveP.toPath());
			for (int i = 0; i < v.length; i++) {
				v[i] = Float.parseFloat(lines.get(i).trim());
			}
		} catch (Exception e) {
			// A missing line or a non-number rejects the whole save before anything changes.
			v = null;
		}
		// readMap changes the map only when both files read whole; the player is touched only
		// after both checks pass.
		if (v == null || !readMap("user/saveM.sav", "user/saveE.sav")) {
			newMessage(Strings.getInstance().sMap.get("loadIncomplete"));
			return;
		}
		// enterMap respawns the player and recounts the totals, so it must come before the saved
		// position and before the totals are adjusted below.
		enterMap((int) v[0]);
		player.levelNumber = (int) v[1];
		player.health = (int) v[2];
		player.mana = (int) v[3];
		player.x = v[4];
		player.y = v[5];
		player.z = v[6];
		player.ax = v[7];
		player.ay = v[8];
		player.az = v[9];
		levelSeconds = (int) v[10];
		totalSeconds = (int) v[11];
		// E.g. 300 total and 40 in the level put the level's start mark at 260.
		lastTotalSeconds = totalSeconds - levelSeconds;
		player.kills = (int) v[12];
		player.pickups = (int) v[13];
		player.secrets = (int) v[14];
		player.difficulty = (int) v[15];
		for (int i = 0; i < player.items.length; i++) {
			player.items[i] = (byte) v[16 + i];
		}
		// The level totals are not saved: what is left plus what the player has done.
		enemies += player.kills;
		items += player.pickups;
		secrets += player.secrets;
		Camera.getInstance().x = player.x;
		// The camera sits at eye height above the feet.
		Camera.getInstance().y = player.y + player.height;
		Camera.getInstance().z = player.z;
		Audios.getInstance().play(Audios.getInstance().load);
		setState(5);
	}

	// ****************************************
	// Maps
	// ****************************************

	/** A flat open map to edit, walled in by its border. */
	public void newMap() {
		// Tile 1, floor 127, ceiling 135, so [3] is 120.
		fillMap(1, 127, 135);
		sealBorder();
		lastEnt = 0;
		enterMap(-1);
	}

	public void genMap(int level) {
		// Every cell starts solid, with floor 255, and the generators carve into it.
		fillMap(1, 255, 0);
		lastEnt = 0;
		if (GenDungeon.windy) {
			new GenMaze(this).genMap(level);
		} else {
			new GenDungeon(this).genMap(level);
		}
		enterMap(-1);
	}

	public void loadMap(int n) {
		// Map 7 is res/maps/map7.png with res/maps/map7.ent.
		if (!readMap(MAP_DIR + "map" + n + ".png", MAP_DIR + "map" + n + ".ent")) {
			newMessage("No map " + n);
			return;
		}
		enterMap(n);
		// There is no break, so the last match wins; a map with no entry keeps the music already
		// playing.
		for (int[] music : MAP_MUSIC) {
			if (music[0] == n) {
				Audios.getInstance().setMusic(music[1]);
			}
		}
	}

	public void saveMap(int n) {
		try {
			// Any failure while writing is reported in the console, not thrown.
			new File(MAP_DIR).mkdirs();
			SaveThread.writeMap(this, MAP_DIR + "map" + n + ".png", MAP_DIR + "map" + n + ".ent");
			newMessage("Saved map " + n);
		} catch (Exception e) {
			newMessage("Could not save map " + n);
		}
	}

	private void fillMap(int tile, int floor, int ceil) {
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapDepth; j++) {
				// A new array for each cell, so no two cells share storage.
				map[i][j] = new int[] { tile, floor, ceil, 255 - ceil, 0 };
			}
		}
	}

	/** The outer ring is solid, as the generators leave it. */
	private void sealBorder() {
		for (int i = 0; i < mapWidth; i++) {
			map[i][0] = new int[] { 0, 255, 0, 0, 0 };
			map[i][mapDepth - 1] = new int[] { 0, 255, 0, 0, 0 };
		}
		for (int j = 0; j < mapDepth; j++) {
			map[0][j] = new int[] { 0, 255, 0, 0, 0 };
			map[mapWidth - 1][j] = new int[] { 0, 255, 0, 0, 0 };
		}
	}

	/**
	 * Reads a map image as SaveThread writes it (floor, ceiling, tile and thing quadrants) and its
	 * entity lines. Nothing changes unless both files read whole.
	 */
	private boolean readMap(String mapPath, String entPath) {
		BufferedImage img;
		List<Entity> list = new ArrayList<>();
		try {
			img = ImageIO.read(new File(mapPath));
			// Each line holds an int type, floats x, y and z, then an int, separated by commas.
			for (String entLine : Files.readAllLines(new File(entPath).toPath())) {
				String[] e = entLine.split(",");
				list.add(new Entity(Integer.parseInt(e[0].trim()), Float.parseFloat(e[1]), Float.parseFloat(e[2]), Float.parseFloat(e[3]), Integer.parseInt(e[4].trim())));
			}
		} catch (Exception e) {
			return false;
		}
		// Four map-sized quadrants make the image 256 by 256 for a 128 by 128 map. More than 512
		// entities are rejected.
		if (img == null || img.getWidth() != mapWidth * 2 || img.getHeight() != mapDepth * 2 || list.size() > ents.length) {
			return false;
		}
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapDepth; j++) {
				// Only the low (blue) byte holds the height.
				map[i][j][1] = img.getRGB(i, j) & 0xFF;
				map[i][j][2] = img.getRGB(mapWidth + i, j) & 0xFF;
				map[i][j][3] = 255 - map[i][j][2];
				// An unknown colour loads as id 0.
				map[i][j][0] = lookUp(Tiles.getInstance().pairs, img.getRGB(i, mapDepth + j), true);
				map[i][j][4] = lookUp(Things.getInstance().things, img.getRGB(mapWidth + i, mapDepth + j), true);
			}
		}
		// Older entities past the new count stay in the array but are outside lastEnt.
		lastEnt = 0;
		for (Entity ent : list) {
			ents[lastEnt++] = ent;
		}
		return true;
	}

	/** Puts the player at the spawn, the map's centre on its floor, and counts the level totals. */
	private void enterMap(int n) {
		player.inMap = n;
		// 128 / 2 * 64 + 32 = 4128, the centre of tile 64.
		player.spawnX = mapWidth / 2 * tileSize + halfTileSize;
		player.spawnZ = mapDepth / 2 * tileSize + halfTileSize;
		// Floor 127 times 8 puts the spawn height at 1016.
		player.spawnY = map[mapWidth / 2][mapDepth / 2][1] * tileHeight;
		player.vy = 0;
		player.respawn();
		enemies = 0;
		items = 0;
		secrets = 0;
		for (int e = 0; e < lastEnt; e++) {
			// Types below 100 count as enemies, and only live ones.
			if (ents[e] != null && ents[e].type < 100 && ents[e].health > 0) {
				enemies++;
			}
		}
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapDepth; j++) {
				// Items are the things from SWORD to MANA, both included.
				if (map[i][j][4] >= Things.SWORD && map[i][j][4] <= Things.MANA) {
					items++;
				}
				if (map[i][j][4] == Things.SECRET) {
					secrets++;
				}
			}
		}
		bakeLightMap();
	}

	/** One texel a tile: the ambient light plus each torch, fire, lava and glowing pickup near it. */
	public void bakeLightMap() {
		float[][] light = new float[mapWidth][mapDepth];
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapDepth; j++) {
				// The listed things fall through to lighting. Any other cell is skipped unless its
				// tile is lava.
				switch (map[i][j][4]) {
				case Things.CHANDELIER:
				case Things.WAND:
				case Things.KEY:
				case Things.POTION:
				case Things.MANA:
				case Things.STANDING_TORCH:
				case Things.TORCH:
					break;
				default:
					if (map[i][j][0] != Tiles.LAVA && map[i][j][0] != Tiles.OLAVA) {
						continue;
					}
				}
				for (int x = Math.max(0, i - LIGHT_RADIUS); x <= Math.min(mapWidth - 1, i + LIGHT_RADIUS); x++) {
					for (int z = Math.max(0, j - LIGHT_RADIUS); z <= Math.min(mapDepth - 1, j + LIGHT_RADIUS); z++) {
						light[x][z] += Math.max(0, 1 - (float) Math.hypot(x - i, z - j) / LIGHT_RADIUS);
					}
				}
			}
		}
		BufferedImage img = new BufferedImage(mapWidth, mapDepth, BufferedImage.TYPE_INT_ARGB);
		for (int i = 0; i < mapWidth; i++) {
			for (int j = 0; j < mapDepth; j++) {
				// E.g. 0.3 ambient plus 0.5 gives grey (int)(0.8 * 255) = 204.
				int grey = (int) (Math.min(1, AMBIENT_LIGHT + light[i][j]) * 255);
				img.setRGB(i, j, 0xff000000 | (grey << 16) | (grey << 8) | grey);
			}
		}
		Textures.getInstance().parseLightMap(img);
	}

	// ****************************************
	// Map lookups
	// ****************************************

	/** Finds a pair by colour (byColour) or by id, and returns the other half; 0 when none matches. */
	private static int lookUp(Pair[] pairs, int value, boolean byColour) {
		for (Pair pair : pairs) {
			// The first match wins. A missing entry and a real match on 0 both give 0.
			if ((byColour ? pair.colour : pair.id) == value) {
				return byColour ? pair.id : pair.colour;
			}
		}
		return 0;
	}

	public static int colFromTile(int tile) {
		return lookUp(Tiles.getInstance().pairs, tile, false);
	}

	public static int colFromThing(int thing) {
		return lookUp(Things.getInstance().things, thing, false);
	}

	/** Things that block the player, entities and blasts: shut doors, furniture, signs and walls. */
	public boolean isWalkable(int thing) {
		switch (thing) {
		case Things.STATUE:
		case Things.DOOR:
		case Things.LOCKED:
		case Things.SUPPORT:
		case Things.PILLAR:
		case Things.ARMOUR:
		case Things.SLIME:
		case Things.GRAVE:
		case Things.GATE:
		case Things.WALL:
		case Things.BOOKS:
		case Things.GOBLET:
		case Things.STALAGMITE:
		case Things.TREE1:
		case Things.TREE2:
		case Things.SIGN:
		case Things.RINA:
		case Things.STALL:
		case Things.GAMEWALL:
		case Things.OFF:
		case Things.ON:
		case Things.ARROW_TRAP:
		case Things.MAN:
		case Things.CAULDRON:
		case Things.STANDING_TORCH:
		case Things.HEDGE:
		case Things.STORY_SIGN:
		case Things.DUNGEON_SIGN:
		case Things.OPTIONS_SIGN:
		case Things.HELP_SIGN:
		case Things.GOTK_SIGN:
		case Things.WARN_EASY:
		case Things.WARN_NORMAL:
		case Things.WARN_HARD:
		case Things.WELL_OF_WISHES:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Walks the map from the first point to the second and returns the highest floor on the way.
	 * returnRayLength is how far the ray went before it first met that floor, or its whole length
	 * when nothing rises above the start.
	 */
	public int rayCastPos(float x1, float z1, float x2, float z2) {
		float length = (float) Math.hypot(x2 - x1, z2 - z1);
		int highest = floorAt(x1, z1);
		returnRayLength = length;
		// Samples one world unit apart from d = 1; a ray shorter than 1 returns the start floor
		// with returnRayLength set to its length.
		for (float d = 1; d <= length; d++) {
			int floor = floorAt(x1 + (x2 - x1) * d / length, z1 + (z2 - z1) * d / length);
			// Strict >, so among equal heights the nearest one keeps its distance.
			if (floor > highest) {
				highest = floor;
				returnRayLength = d;
			}
		}
		return highest;
	}

	private int floorAt(float x, float z) {
		// Points off the map clamp to the edge tiles.
		int i = Math.max(0, Math.min(mapWidth - 1, (int) (x / tileSize)));
		int j = Math.max(0, Math.min(mapDepth - 1, (int) (z / tileSize)));
		return map[i][j][1];
	}

	// ****************************************
	// Entities, blasts and particles
	// ****************************************

	public void addEnt(int type, float x, float y, float z) {
		if (lastEnt < ents.length) {
			ents[lastEnt++] = new Entity(type, x, y, z);
		}
	}

	/** Fires from a free slot; ax is the pitch (positive looks down) and ay the yaw, in degrees. */
	public void addBlast(int type, float x, float y, float z, float ax, float ay) {
		// When all 64 slots are busy the blast is dropped.
		for (Blast bla : blasts) {
			if (bla.type == Blast.NONE) {
				double pitch = ax * Maths.getInstance().radVald;
				double yaw = ay * Maths.getInstance().radVald;
				bla.type = type;
				bla.x = x;
				bla.y = y;
				bla.z = z;
				bla.ax = ax;
				bla.ay = ay;
				// Speed 3 along the aim: pitch 0 and yaw 0 move along -z, yaw 90 along +x, and
				// positive pitch moves down.
				bla.vx = (float) (BLAST_SPEED * Math.cos(pitch) * Math.sin(yaw));
				bla.vy = (float) (-BLAST_SPEED * Math.sin(pitch));
				bla.vz = (float) (-BLAST_SPEED * Math.cos(pitch) * Math.cos(yaw));
				bla.alpha = 1;
				return;
			}
		}
	}

	/** Takes a spent slot; splashes burst upward, fire and smoke rise, the rest drift. */
	public void addParticle(int type, float x, float y, float z) {
		for (int p = 0; p < maxParticles; p++) {
			Particle par = pars[p];
			// A slot is free once its alpha is 0 or below; with none free, no particle is made.
			if (par.alpha <= 0) {
				par.type = type;
				par.x = x;
				par.y = y;
				par.z = z;
				// Horizontal drift lies in [-0.5, 0.5).
				par.vx = (Maths.getInstance().rnd.nextFloat() - 0.5f);
				par.vz = (Maths.getInstance().rnd.nextFloat() - 0.5f);
				switch (type) {
				case Particle.SPLASH:
				case Particle.BLOOD:
				case Particle.SPARK:
				case Particle.GOO:
					// Upward burst in [1, 2).
					par.vy = 1 + Maths.getInstance().rnd.nextFloat();
					break;
				case Particle.FIRE:
				case Particle.SMOKE:
					par.vy = 0.3f;
					break;
				default:
					par.vy = 0;
					break;
				}
				par.alpha = 1;
				return;
			}
		}
	}
}

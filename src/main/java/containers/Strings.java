/*
 * Holds the game's display text on one lazily created shared instance. init first fills sMap with
 * built-in English UI text, item names and descriptions, and death messages, and fills mMap with
 * level names. It then overrides these from the language's strings.xml and maps.xml files, and
 * reads two story files into line lists. The language value from Preferences is used as a
 * file-name prefix under res/raw/text/. Each of the four file loads stands alone: a failure prints
 * a message and keeps the defaults, or leaves the list empty. The maps and lists are null until
 * init runs.
 */
package containers;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Strings {
	/**
	 * Created on the first getInstance call and shared from then on.
	 */
	private static Strings instance;
	
	private Strings(){
		
	}
	/**
	 * Returns the same object on every call after the first; it does not call init, so callers
	 * must run init before reading any map or list.
	 */
	public static Strings getInstance(){
		if (instance == null){
			instance = new Strings();
		}
		return instance;
	}
	
	/**
	 * Root resource folder. File paths here resolve it against the working directory, and Textures
	 * prefixes it to its resource paths too.
	 */
	public final String RES_LOC = "res/";
	
	//Strings and names....
	public HashMap<String, String> sMap, mMap;
	/**
	 * Counts load steps finished during init. It is reset to 0 after the defaults and goes up once
	 * per file whether or not the file loaded, so it reaches 4 when init returns.
	 */
	public int loadProgress;
	
	//Gameplay texts
	public List<String> startText,world2Text;
	
	/**
	 * Recreates both maps and both lists, so a second call drops earlier entries and reloads
	 * everything. Defaults go in first so that file entries with the same key replace them.
	 */
	public void init(){
		sMap = new HashMap<String,String>();
		mMap = new HashMap<String,String>();
		mapDefaults();
		loadProgress = 0;
		
		// Prepended directly to each file name; for example, a value of "de/" makes the first path
		// res/raw/text/de/start.txt.
		String language = Preferences.getInstance().language;
		
		startText = new ArrayList<String>();
		world2Text = new ArrayList<String>();
		File file = new File(RES_LOC+"raw/text/"+language+"start.txt");
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new
	           FileInputStream(file)));
			// Loops until the buffered stream reports no bytes left. Each readLine result, blank
			// lines included, becomes one entry, kept in file order.
			while(dis.available()!=0)
			{			
				String str=dis.readLine();
				startText.add(str);
			}
			dis.close();
		} catch (Exception e) {
			// Any exception lands here, including a missing file. Lines added before the failure
			// stay in the list.
			System.err.println("Missing start text");
		}
		// Counted after the attempt, whether it succeeded or failed.
		loadProgress++;
		
		file = new File(RES_LOC+"raw/text/"+language+"world2.txt");
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new
	           FileInputStream(file)));
			while(dis.available()!=0)
			{			
				String str=dis.readLine();
				world2Text.add(str);
			}
			dis.close();
		} catch (Exception e) {
			System.err.println("Missing world2 text");
		}
		loadProgress++;
		
		// UI strings override sMap entries by key, on top of the defaults set earlier.
		file = new File(RES_LOC+"raw/text/"+language+"strings.xml");
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new
	           FileInputStream(file)));
			while(dis.available()!=0)
			{			
				// Each line is parsed on its own, so every entry must fit on one line; lines
				// without both "<" and ">" add nothing.
				parseXML(dis.readLine(),sMap);
			}
			dis.close();
		} catch (Exception e) {
			System.err.println("Missing strings file");
		}
		loadProgress++;
		
		// Level-name overrides go into mMap, which is keyed as map1 to map22.
		file = new File(RES_LOC+"raw/text/"+language+"maps.xml");
		try {
			DataInputStream dis = new DataInputStream(new BufferedInputStream(new
	           FileInputStream(file)));
			while(dis.available()!=0)
			{			
				parseXML(dis.readLine(),mMap);
			}
			dis.close();
		} catch (Exception e) {
			System.err.println("Missing map names file");
		}
		loadProgress++;
	}
	
	/**
	 * Fallback text, used for any key the language files leave out. Item keys each have a matching
	 * key with "Desc" appended for their effect text.
	 */
	private void mapDefaults(){
		sMap.put("appName", "Escape from the King");
		sMap.put("loading", "Loading");
		sMap.put("deadSave", "You don't want to save while you're dead");
		sMap.put("doorLocked", "Locked");
		sMap.put("nextDungeon", "Next dungeon");	
		sMap.put("sword", "Picked up the Mighty Sword");
		sMap.put("wand", "Picked up the Mystic Staff");
		sMap.put("book", "Picked up the Cursed Spellbook");
		sMap.put("potion", "Picked up a health potion");
		sMap.put("key", "Picked up a key");
		sMap.put("mana", "Picked up a mana potion");
		sMap.put("pickedUp", "Picked up the");
		sMap.put("unknown", "Unknown item");
		sMap.put("snakeEye", "Snake's Eye");
		sMap.put("cog", "Cog");
		sMap.put("burntBranch", "Burnt Branch");
		sMap.put("redFeather", "Red Feather");
		sMap.put("magnifyingGlass", "Magnifying Glass");
		sMap.put("helmet", "Helmet");
		sMap.put("hourglass", "Hourglass");
		sMap.put("thorn", "Thorn");
		sMap.put("chaosShard", "Chaos Shard");
		sMap.put("aquaSphere", "Aqua Sphere");
		sMap.put("lostPage", "Lost Page");
		sMap.put("silverBand", "Silver Band");
		sMap.put("riverJewel", "River Jewel");
		sMap.put("hereticsVial", "Heretic's Vial");
		sMap.put("boneDust", "Bone Dust");
		sMap.put("brokenArrow", "Broken Arrow");
		sMap.put("gauntlet", "Gauntlet");
		sMap.put("redRock", "Red Rock");
		sMap.put("blueRock", "Blue Rock");
		sMap.put("chaosPendant", "Chaos Pendant");
		sMap.put("dramaticShield", "Dramatic Shield");
		sMap.put("heartJar", "Heart Jar");
		sMap.put("oldBook", "Old book");
		sMap.put("unknownDesc", "Unknown item");
		sMap.put("snakeEyeDesc", "Large rooms in dungeons");
		sMap.put("cogDesc", "Traps in dungeons");
		sMap.put("burntBranchDesc", "Lava in dungeons");
		sMap.put("redFeatherDesc", "Deflect projectiles with sword");
		sMap.put("magnifyingGlassDesc", "Top down view");
		sMap.put("helmetDesc", "Deflects some projectiles");
		sMap.put("hourglassDesc", "1/2 squasher speed");
		sMap.put("thornDesc", "Hedge mazes in dungeons");
		sMap.put("chaosShardDesc", "Corrupt dungeons");
		sMap.put("aquaSphereDesc", "2x swim speed");
		sMap.put("lostPageDesc", "Cursed Spellbook fires 3 blasts");
		sMap.put("silverBandDesc", "2x damage on wand but 2x mana use");
		sMap.put("riverJewelDesc", "Winding dungeons");
		sMap.put("hereticsVialDesc", "+25 max health");
		sMap.put("boneDustDesc", "Squashers in dungeons");
		sMap.put("brokenArrowDesc", "1/2 arrow trap speed");
		sMap.put("gauntletDesc", "Bounding maw resistance");
		sMap.put("blueRockDesc", "1/2 health enemies in dungeons");
		sMap.put("redRockDesc", "2x health enemies in dungeons");
		sMap.put("chaosPendantDesc", "Slow time with mana");
		sMap.put("dramaticShieldDesc", "Happy mode");
		sMap.put("heartJarDesc", "Health regeneration");
		sMap.put("oldBookDesc", "Libraries in dungeons");
		sMap.put("bag", "Bag");
		sMap.put("unusable", "Unable to use here");
		sMap.put("automatic", "Already in use");
		sMap.put("newAdventure", "New adventure");
		sMap.put("newDungeon", "New random dungeon");
		sMap.put("options", "Options");
		sMap.put("help", "Help");
		sMap.put("gotk", "Download Gauntlet of the King to enter here");
		sMap.put("easy", "Easy difficulty");
		sMap.put("normal", "Medium difficulty");
		sMap.put("hard", "Hard difficulty");
		sMap.put("well", "Welcome to the Well of Wishes");
		sMap.put("secret","Secret area found!");
		sMap.put("nextLevel", "Next level");
		sMap.put("turnBack", "No turning back now");
		sMap.put("dopefish","The Dopefish Lives!");
		sMap.put("dungeonLevel", "Dungeon level");
		sMap.put("kills", "Kills");
		sMap.put("items", "Items");
		sMap.put("secrets", "Secrets");
		sMap.put("levelSeconds", "Level seconds");
		sMap.put("totalSeconds", "Total seconds");
		sMap.put("time","Time");
		sMap.put("elapsed","Elapsed time");
		sMap.put("entering","Now entering");
		sMap.put("nowhere","Nowhere");
		sMap.put("saved","Saved");
		sMap.put("load","Load");
		sMap.put("loadIncomplete","Incomplete save file");
		sMap.put("loadMissing","No saved game");
		sMap.put("back","Back");
		sMap.put("resumeGame","Resume game");
		sMap.put("saveGame","Save game");
		sMap.put("loadGame","Load game");
		sMap.put("newGame","New game");
		sMap.put("hubGame","Hub world");
		sMap.put("continueGame","Continue adventure");
		sMap.put("quitGame","Quit game");
		sMap.put("mapEditor", "Map editor");
		sMap.put("soundVolume","Sound volume");
		sMap.put("musicVolume","Music volume");
		sMap.put("mouseSensitivity", "Mouse sensitivity");
		sMap.put("mouseSmoothing", "Mouse smoothing");
		sMap.put("invertMouse","Invert mouse");
		sMap.put("drawDistance","Draw distance");
		sMap.put("maxParticle","Maximum particles (Requires restart)");
		sMap.put("hudPos","HUD position");
		sMap.put("blood","Blood");
		sMap.put("lighting","Bilinear lighting");
		sMap.put("autosave","Autosave");
		sMap.put("on","On");
		sMap.put("off","Off");
		sMap.put("apply","Apply");
		// Death entries are lowercase phrases with no subject, unlike the other messages.
		sMap.put("deathBored", "got bored with life");
		sMap.put("deathLava", "was incinerated");
		sMap.put("deathSquish", "was squished");
		sMap.put("deathArrow", "was too slow");
		sMap.put("deathPuff", "got iced");
		sMap.put("deathPoisoned", "couldn't suck the venom out");
		sMap.put("deathDemonBlast", "died of a migrane");
		sMap.put("deathBat", "was bitten to death by a bat");
		sMap.put("deathZombie", "was munched on by a zombie");
		sMap.put("deathEye", "foresaw his demize");
		sMap.put("deathGolem", "was smashed by a stone golem");
		sMap.put("deathGhost", "danced with the dead");
		sMap.put("deathSkeleton", "fell at a skeleton's feet");
		sMap.put("deathMaw", "was eaten by a bounding maw");
		sMap.put("deathSnake", "was crushed by a porcelain serpent");
		sMap.put("deathDemon", "was stomped on by a demon");
		sMap.put("deathCogstein", "was smashed by a cogstein");
		sMap.put("deathIceDragon", "was frozen by an ice dragon");
		sMap.put("deathBambooGuy", "was absorbed by a bamboo guy");
		
		// The only mMap keys set here are map1 through map22.
		mMap.put("map1", "Royal Chambers");
		mMap.put("map2", "The Library");
		mMap.put("map3", "The Crypt");
		mMap.put("map4", "Doomed Lair");
		mMap.put("map5", "The Great Divide");
		mMap.put("map6", "The Pain Maze");
		mMap.put("map7", "The Long Road");
		mMap.put("map8", "The Watchtower");
		mMap.put("map9", "Courtyard");
		
		mMap.put("map10", "Haunted Halls");		
		mMap.put("map11", "Chambre Vert");
		mMap.put("map12", "The Arena");
		mMap.put("map13", "Old Enemies");
		mMap.put("map14", "Curio Domain");
		mMap.put("map15", "Halls of Ruin");
		mMap.put("map16", "Glazed Cave");
		mMap.put("map17", "Dank Domain");
		mMap.put("map18", "The Waste");
		mMap.put("map19", "Monolith");
		mMap.put("map20", "Ethereal Crossing");
		mMap.put("map21", "Homage");
		mMap.put("map22", "City of Ravens");
	}
	
	// Reads a single-line <key>value</key> entry into the map
	private void parseXML(String line,HashMap map){
		// Malformed lines are caught below: the line and stack trace are printed and nothing is
		// stored. An example is a line whose end tag is missing, so indexOf returns -1 and
		// substring throws.
		try{
			line = line.trim();
			if (line.contains("<") && line.contains(">")){
				// The key is the text between the first "<" and the first ">", with its case kept.
				// For "<loading>Chargement</loading>" the key is "loading".
				String title = line.substring(line.indexOf("<")+1,line.indexOf(">"));
				String startTag = ("<"+title+">").toLowerCase();
				String endTag = ("</"+title+">").toLowerCase();
				// Tags match regardless of case because both tags and the line are lowercased for
				// searching. For "<Key>Val</KEY>", startTag "<key>" is found at 0 so startIndex is
				// 5, and "</key>" is found at 8, so "Val" is stored under "Key".
				int startIndex = line.toLowerCase().indexOf(startTag)+startTag.length();
				int endIndex = line.toLowerCase().indexOf(endTag);
				// The value is neither trimmed nor unescaped, and an empty element stores an empty
				// string.
				String contents = line.substring(startIndex,endIndex);
				// A later line with the same key replaces the earlier value, and it also replaces
				// any default.
				map.put(title, contents);
			}
		}catch (Exception e){
			System.err.println(line);
			e.printStackTrace();
		}
	}
}

/*
 * Holds the game's sounds and music in a lazily created singleton. init loads every clip from
 * res/raw/, counts each attempt in loadProgress and sets hasFinished at the end. The play methods
 * apply the current sound volume and pitch shift, with an optional random pitch or with
 * attenuation by distance from the camera. Music is an array indexed by the constants, with
 * currentMusic selecting the track: setMusic stops every track, and updateMusic restarts the
 * selected one when it is idle and music volume is above zero. Volumes are read from Preferences,
 * so its values must be loaded before init or any volume method runs.
 */
package containers;

import helpers.Maths;

import model.Camera;

import org.newdawn.slick.openal.Audio;
import org.newdawn.slick.openal.AudioLoader;
import org.newdawn.slick.util.ResourceLoader;

public final class Audios {

	private static Audios instance;

	// music lists
	public static final int NONE = -1;
	public static final int START = 0;
	public static final int TEXT = 1;
	public static final int BETWEEN = 2;
	public static final int MENU = 3;
	public static final int MUS1 = 4;
	public static final int MUS2 = 5;
	public static final int MUS3 = 6;
	public static final int MUS4 = 7;
	public static final int MUS6 = 8;
	public static final int MUS9 = 9;
	public static final int MUS12 = 10;

	/**
	 * World distance at which play3D stops playing; below it, volume falls linearly from full at
	 * distance 0.
	 */
	private static final float ATTENUATION_DISTANCE = 400;

	private static final String DIR = "raw/";

	// vars
	public boolean hasFinished;
	public int currentMusic;
	public int lastMusVol;
	/**
	 * Counts load attempts, failed ones included, because loadWav and loadOgg increment it before
	 * trying.
	 */
	public int loadProgress;
	/**
	 * sndVol and musVol are fractions from 0 to 1 set only by updateVolumes; until that runs they
	 * keep the float default of 0.
	 */
	public float sndVol;
	public float musVol;
	/**
	 * Added to the playback rate of every play call.
	 */
	public float pitchShift;

	// sounds
	public Audio save;
	public Audio load;
	public Audio secret;
	public Audio click;
	public Audio button1;
	public Audio button2;
	public Audio paunch;
	public Audio swing;
	public Audio nono;
	public Audio sword;
	public Audio chink;
	public Audio deflectHelmet;
	public Audio deflectSword;
	public Audio crit;
	public Audio fire;
	public Audio fire2;
	public Audio fire3;
	public Audio noMana;
	public Audio hurt;
	public Audio die;
	public Audio splash;
	public Audio lava;
	public Audio waterStep;
	public Audio stepLava;
	public Audio doorOpen;
	public Audio doorClose;
	public Audio doorUnlock;
	public Audio pickup;
	public Audio potion;
	public Audio liftUp;
	public Audio liftDown;
	public Audio liftStop;
	public Audio swordPickup;
	public Audio wandPickup;
	public Audio bookPickup;
	public Audio slam;
	public Audio chunk;
	public Audio warp;
	public Audio jumpPad;
	public Audio arrowFire;
	public Audio arrowPing;
	public Audio rustle;
	/**
	 * Ten clips, where index e holds file eerie(e+1).wav.
	 */
	public Audio[] eeries;
	/**
	 * Stays null when LOAD_MUSIC is 0; every music method checks for that before indexing.
	 */
	public Audio[] musics;
	public EntityAudio bat;
	public EntityAudio zombie;
	public EntityAudio eye;
	public EntityAudio golem;
	public EntityAudio snake;
	public EntityAudio ghost;
	public EntityAudio skeleton;
	public EntityAudio maw;
	public EntityAudio demon;
	public EntityAudio cogstein;
	public EntityAudio iceDragon;
	public EntityAudio bambooGuy;
	
	
	private Audios() { }
	
	public static Audios getInstance() {
		if (instance == null) 
			instance = new Audios();
		return instance;
	}
	
	public void init() {
		loadProgress = 0;
		// -1 can't equal a volume from 0 to 100, so the first checkMusicVolume call always applies
		// volumes.
		lastMusVol = -1;

		// music
		if (Preferences.getInstance().getVal(Preferences.LOAD_MUSIC) > 0) {
			// Twenty slots but only indices 0 to 10 are filled; setMusic skips the null ones.
			musics = new Audio[20];
			musics[START] = loadOgg("music/start");
			musics[TEXT] = loadOgg("music/text");
			musics[BETWEEN] = loadOgg("music/between");
			musics[MENU] = loadOgg("music/menu");
			musics[MUS1] = loadOgg("music/mus1");
			musics[MUS2] = loadOgg("music/mus2");
			musics[MUS3] = loadOgg("music/mus3");
			musics[MUS4] = loadOgg("music/mus4");
			musics[MUS6] = loadOgg("music/mus6");
			musics[MUS9] = loadOgg("music/mus9");
			musics[MUS12] = loadOgg("music/mus12");
		}

		eeries = new Audio[10];
		for (int e = 0; e < 10; e++) {
			eeries[e] = loadWav("eerie" + (e + 1));
		}

		// wavs
		save = loadWav("save");
		load = loadWav("load");
		secret = loadWav("secret");
		click = loadWav("click");
		button1 = loadWav("button1");
		button2 = loadWav("button2");
		paunch = loadWav("paunch");
		swing = loadWav("swing");
		nono = loadWav("nono");
		sword = loadWav("sword");
		chink = loadWav("chink");
		deflectHelmet = loadWav("deflecthelmet");
		deflectSword = loadWav("deflectsword");
		crit = loadWav("crit");
		fire = loadWav("fire");
		fire2 = loadWav("fire2");
		fire3 = loadWav("fire3");
		noMana = loadWav("nomana");
		hurt = loadWav("hurt");
		die = loadWav("die");
		splash = loadWav("splash");
		lava = loadWav("lava");
		waterStep = loadWav("waterstep");
		stepLava = loadWav("steplava");
		doorOpen = loadWav("dooropen");
		doorClose = loadWav("doorclose");
		doorUnlock = loadWav("doorunlock");
		pickup = loadWav("pickup");
		potion = loadWav("potion");
		liftUp = loadWav("liftup");
		liftDown = loadWav("liftdown");
		liftStop = loadWav("liftstop");
		swordPickup = loadWav("swordpickup");
		wandPickup = loadWav("wandpickup");
		bookPickup = loadWav("bookpickup");
		slam = loadWav("slam");
		chunk = loadWav("chunk");
		warp = loadWav("warp");
		jumpPad = loadWav("jumppad");
		arrowFire = loadWav("arrowfire");
		arrowPing = loadWav("arrowping");
		rustle = loadWav("rustle");

		// entity sounds
		bat = new EntityAudio("bat");
		zombie = new EntityAudio("zombie");
		eye = new EntityAudio("eye");
		golem = new EntityAudio("golem");
		snake = new EntityAudio("snake");
		ghost = new EntityAudio("ghost");
		skeleton = new EntityAudio("skeleton");
		maw = new EntityAudio("maw");
		demon = new EntityAudio("demon");
		cogstein = new EntityAudio("cogstein");
		iceDragon = new EntityAudio("icedragon");
		bambooGuy = new EntityAudio("bambooguy");

		hasFinished = true;
	}

	/**
	 * Protected so EntityAudio in the same package can call it. "save" resolves to
	 * res/raw/save.wav. On failure it prints the error and returns null; play and play3D then skip
	 * that field.
	 */
	protected Audio loadWav(final String name) {
		loadProgress++;
		try {
			return AudioLoader.getAudio("WAV", ResourceLoader.getResourceAsStream("res/" + DIR + name + ".wav"));
		} catch (Exception e) {
			System.err.println("Failed to load wav");
			System.err.println(e);
			return null;
		}
	}

	private Audio loadOgg(final String name) {
		loadProgress++;
		try {
			return AudioLoader.getAudio("OGG", ResourceLoader.getResourceAsStream("res/" + DIR + name + ".ogg"));
		} catch (Exception e) {
			System.err.println("Failed to load ogg");
			System.err.println(e);
			return null;
		}
	}
	
	public void play(final Audio snd) {
		play(snd, 0);
	}

	/** 0 - normal, 1 - varied(25%), 2 - varied(50%) */
	public void play(final Audio snd, final int randomLevel) {
		// A sound that failed to load stays null and is not played.
		if (snd == null) {
			return;
		}

		// Case 1 gives rate 0.75 + nextInt(50)/100, so 0.75 to 1.24; case 2 gives 0.5 to 1.49;
		// pitchShift is added to both. Any other level plays at 1 + pitchShift.
		switch (randomLevel) {
		case 1:
			snd.playAsSoundEffect(0.75f + (Maths.getInstance().rnd.nextInt(50) / 100f) + pitchShift, sndVol, false);
			break;

		case 2:
			snd.playAsSoundEffect(0.5f + (Maths.getInstance().rnd.nextInt(100) / 100f) + pitchShift, sndVol, false);
			break;

		default:
			snd.playAsSoundEffect(1 + pitchShift, sndVol, false);
		}
	}

	public void updateVolumes() {
		// Percent to fraction: a preference of 75 gives 0.75.
		sndVol = Preferences.getInstance().getVal(Preferences.SND_VOL) / 100f;
		musVol = Preferences.getInstance().getVal(Preferences.MUS_VOL) / 100f;
		// At music volume 0, setMusic(currentMusic) stops every track but keeps the selection, so
		// the track can resume later.
		if (Preferences.getInstance().getVal(Preferences.MUS_VOL) == 0) {
			setMusic(currentMusic);
		}
	}

	public void updateMusic() {
		if (musics != null && currentMusic > -1) {
			// A track is started only when it isn't playing, so repeated calls restart it each
			// time it ends.
			if (Preferences.getInstance().getVal(Preferences.MUS_VOL) > 0 && !musics[currentMusic].isPlaying()) {
				musics[currentMusic].playAsSoundEffect(1, musVol, false);
			}
		}
	}

	/**
	 * Only records the choice and stops all tracks; the new track starts on the next updateMusic.
	 * With music not loaded, currentMusic is left unchanged.
	 */
	public void setMusic(int musicNumber) {
		if (musics != null) {
			currentMusic = musicNumber;
			for (int m = 0; m < musics.length; m++) {
				if (musics[m] != null) {
					musics[m].stop();
				}
			}
		}
	}

	/**
	 * Clamps to the range 0 to 1.
	 */
	public float limitVolume(float vol) {
		if (vol > 1) {
			vol = 1;
		} else if (vol < 0) {
			vol = 0;
		}
		return vol;
	}

	public void checkMusicVolume() {
		// Volumes are reapplied only when MUS_VOL differs from the value seen on the previous
		// call.
		if (Preferences.getInstance().getVal(Preferences.MUS_VOL) != lastMusVol) {
			updateVolumes();

			if (Preferences.getInstance().getVal(Preferences.MUS_VOL) > 0) {
				// Stopping and then restarting the selected track makes it play at the new musVol.
				setMusic(currentMusic);
				updateMusic();
			}
		}
		lastMusVol = Preferences.getInstance().getVal(Preferences.MUS_VOL);
	}

	public void play3D(final Audio snd, final double x, final double z) {

		// Distance is measured in the x–z plane only; height is ignored.
		float actualDist = (float) Math.sqrt(((Camera.getInstance().x - x)*(Camera.getInstance().x - x) + (Camera.getInstance().z - z)*(Camera.getInstance().z-z)));
		if (snd != null && actualDist < ATTENUATION_DISTANCE) {

			// Linear falloff: at distance 100 with sndVol 1, volume is (400 - 100) / 400 = 0.75.
			snd.playAsSoundEffect(1 + pitchShift, limitVolume(sndVol * ((ATTENUATION_DISTANCE - actualDist) / ATTENUATION_DISTANCE)), false);
		}
	}
	
}

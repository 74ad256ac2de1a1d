/*
 * Keeps user settings as ints in an array indexed by the constants, behind a lazily created
 * singleton. loadPrefs must run first: it allocates the array, fills in defaults and then
 * overrides them from KEY:value lines in user/settings.cfg when that file exists. lowerPref and
 * raisePref step a value within a range set per setting. savePrefs writes all twelve settings back
 * as KEY:value lines that loadPrefs can read.
 */
package containers;

import helpers.Maths;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Preferences {
	
	private static Preferences instance;
	
	/**
	 * Each constant is an index into values and matches its key name in the settings file.
	 */
	public static final int SND_VOL = 0;
	public static final int MUS_VOL = 1;
	public static final int MOUSE_SENS = 2;
	public static final int MOUSE_SMOOTH = 3;
	public static final int INVERT = 4;
	public static final int DRAW_DISTANCE = 5;
	public static final int MAX_PAR = 6;
	public static final int HUD_POS = 7;
	public static final int BLOOD = 8;
	public static final int LIGHTING = 9;
	public static final int AUTOSAVE = 10;
	public static final int LOAD_MUSIC = 11;
	
	/**
	 * Null until loadPrefs runs, so getVal called earlier throws NullPointerException.
	 */
	public int[] values;
	
	private Preferences() { }
	
	public static Preferences getInstance() {
		if (instance == null)
			instance = new Preferences();
		return instance;
	}
	
	/**
	 * Neither loaded nor saved by this class.
	 */
	public String language = "english";
	
	/** Initialise values with defaults, and load preferences from file */
	public void loadPrefs() {
		// Twenty slots, of which only indices 0 to 11 are used.
		values = new int[20];
		// initialise
		// set default values
		setDefaults();

		// load the preferences
		File file = new File("user/settings.cfg");
		// Defaults are already set, so a missing file or a missing key keeps the default value.
		if (file.exists()) {
			// try to restore preferences
			try {
				DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
				// Lines are matched by key prefix, so their order is irrelevant; unknown lines are
				// ignored and a repeated key keeps its last value.
				while (dis.available() != 0) {
					String str = dis.readLine();
					// The value is the text after the prefix, so "MUS_VOL:60" stores 60, with none
					// of the limits that lowerPref and raisePref apply.
					if (str.startsWith("SND_VOL:"))
						setVal(SND_VOL, Maths.getInstance().parseInt(str.substring("SND_VOL:".length(), str.length())));
					else if (str.startsWith("MUS_VOL:"))
						setVal(MUS_VOL, Maths.getInstance().parseInt(str.substring("MUS_VOL:".length(), str.length())));
					else if (str.startsWith("MOUSE_SENS:"))
						setVal(MOUSE_SENS, Maths.getInstance().parseInt(str.substring("MOUSE_SENS:".length(), str.length())));
					else if (str.startsWith("MOUSE_SMOOTH:"))
						setVal(MOUSE_SMOOTH, Maths.getInstance().parseInt(str.substring("MOUSE_SMOOTH:".length(), str.length())));
					else if (str.startsWith("INVERT:"))
						setVal(INVERT, Maths.getInstance().parseInt(str.substring("INVERT:".length(), str.length())));
					else if (str.startsWith("DRAW_DISTANCE:"))
						setVal(DRAW_DISTANCE, Maths.getInstance().parseInt(str.substring("DRAW_DISTANCE:".length(), str.length())));
					else if (str.startsWith("MAX_PAR:"))
						setVal(MAX_PAR, Maths.getInstance().parseInt(str.substring("MAX_PAR:".length(), str.length())));
					else if (str.startsWith("HUD_POS:"))
						setVal(HUD_POS, Maths.getInstance().parseInt(str.substring("HUD_POS:".length(), str.length())));
					else if (str.startsWith("BLOOD:"))
						setVal(BLOOD, Maths.getInstance().parseInt(str.substring("BLOOD:".length(), str.length())));
					else if (str.startsWith("LIGHTING:"))
						setVal(LIGHTING, Maths.getInstance().parseInt(str.substring("LIGHTING:".length(), str.length())));
					else if (str.startsWith("AUTOSAVE:"))
						setVal(AUTOSAVE, Maths.getInstance().parseInt(str.substring("AUTOSAVE:".length(), str.length())));
					else if (str.startsWith("LOAD_MUSIC:"))
						setVal(LOAD_MUSIC, Maths.getInstance().parseInt(str.substring("LOAD_MUSIC:".length(), str.length())));
				}
				dis.close();
			}

			catch (IOException e) {
				// Values read before the error stay set, and the rest keep their defaults.
				e.printStackTrace();
				System.err.println("Something went wrong loading the settings");
			}
		}
	}

	/** Sets game defaults */
	public void setDefaults() {
		setVal(SND_VOL, 100);
		setVal(MUS_VOL, 75);
		setVal(MOUSE_SENS, 4);
		setVal(MOUSE_SMOOTH, 1);
		setVal(INVERT, 0);
		setVal(DRAW_DISTANCE, 6);
		setVal(MAX_PAR, 256);
		setVal(HUD_POS, 0);
		setVal(BLOOD, 1);
		setVal(LIGHTING, 1);
		setVal(AUTOSAVE, 0);
		setVal(LOAD_MUSIC, 1);
	}

	private void setVal(final int pref, final int value) {
		values[pref] = value;
	}

	public int getVal(final int pref) {
		return values[pref];
	}

	/**
	 * Volumes drop by 5 while above 0, for example 100 to 95. Mouse sensitivity stops at 1, the
	 * on/off settings at 0 and draw distance at 4. MAX_PAR halves while above 16, so 256 goes to
	 * 128. An unknown index changes nothing.
	 */
	public void lowerPref(final int pref) {
		switch (pref) {
		case SND_VOL:
		case MUS_VOL:
			if (values[pref] > 0) {
				values[pref] -= 5;
			}
			break;
		case MOUSE_SENS:
			if (values[pref] > 1) {
				values[pref]--;
			}
			break;
		case MOUSE_SMOOTH:
		case INVERT:
		case HUD_POS:
		case BLOOD:
		case LIGHTING:
		case AUTOSAVE:
		case LOAD_MUSIC:
			if (values[pref] > 0) {
				values[pref]--;
			}
			break;
		case DRAW_DISTANCE:
			if (values[pref] > 4) {
				values[pref]--;
			}
			break;
		case MAX_PAR:
			if (values[pref] > 16) {
				values[pref] /= 2;
			}
			break;
		}
	}

	/**
	 * Volumes rise by 5 while below 100. Mouse sensitivity stops at 20, the on/off settings at 1
	 * and draw distance at 10. MAX_PAR doubles while below 512, so 256 goes to 512 and stops
	 * there.
	 */
	public void raisePref(final int pref) {
		switch (pref) {
		case SND_VOL:
		case MUS_VOL:
			if (values[pref] < 100) {
				values[pref] += 5;
			}
			break;
		case MOUSE_SENS:
			if (values[pref] < 20) {
				values[pref]++;
			}
			break;
		case MOUSE_SMOOTH:
		case INVERT:
		case HUD_POS:
		case BLOOD:
		case LIGHTING:
		case AUTOSAVE:
		case LOAD_MUSIC:
			if (values[pref] < 1) {
				values[pref]++;
			}
			break;
		case DRAW_DISTANCE:
			if (values[pref] < 10) {
				values[pref]++;
			}
			break;
		case MAX_PAR:
			if (values[pref] < 512) {
				values[pref] *= 2;
			}
		}
	}

	/** Save preferences */
	public void savePrefs() {
		// The directory is created first so that opening the file below doesn't fail when user/ is
		// missing.
		File file = new File("user/");
		file.mkdirs();

		file = new File("user/settings.cfg");
		try {
			// Replaces the whole file, and every key is written each time.
			FileOutputStream fop = new FileOutputStream(file);

			fop.write(("SND_VOL:" + Integer.toString(getVal(SND_VOL)) + "\r\n").getBytes());
			fop.write(("MUS_VOL:" + Integer.toString(getVal(MUS_VOL)) + "\r\n").getBytes());
			fop.write(("MOUSE_SENS:" + Integer.toString(getVal(MOUSE_SENS)) + "\r\n").getBytes());
			fop.write(("MOUSE_SMOOTH:" + Integer.toString(getVal(MOUSE_SMOOTH)) + "\r\n").getBytes());
			fop.write(("INVERT:" + Integer.toString(getVal(INVERT)) + "\r\n").getBytes());
			fop.write(("DRAW_DISTANCE:" + Integer.toString(getVal(DRAW_DISTANCE)) + "\r\n").getBytes());
			fop.write(("MAX_PAR:" + Integer.toString(getVal(MAX_PAR)) + "\r\n").getBytes());
			fop.write(("HUD_POS:" + Integer.toString(getVal(HUD_POS)) + "\r\n").getBytes());
			fop.write(("BLOOD:" + Integer.toString(getVal(BLOOD)) + "\r\n").getBytes());
			fop.write(("LIGHTING:" + Integer.toString(getVal(LIGHTING)) + "\r\n").getBytes());
			fop.write(("AUTOSAVE:" + Integer.toString(getVal(AUTOSAVE)) + "\r\n").getBytes());
			fop.write(("LOAD_MUSIC:" + Integer.toString(getVal(LOAD_MUSIC)) + "\r\n").getBytes());

			fop.close();
		} catch (IOException e) {
			// Failure is only reported; the values in memory are unchanged.
			System.err.println("Couldn't save preferences");
		}
	}
	
}

/*
 * Builds the options screen as eleven identical rows, one per preference, stepped 32 apart from
 * menuY - 160 to menuY + 160, followed by an apply button, a back button and a version label. Each
 * row pairs 32 by 32 LOWER_PREF and RAISE_PREF buttons on the default buttonLow texture, both
 * carrying the preference constant as actionParam, with a value label built from the same constant
 * that shows the current setting. The five on/off preferences use the same lower and raise buttons
 * as the numeric ones.
 */
package menus;

import containers.Preferences;
import containers.Strings;
import containers.Textures;

public class OptionsMenu extends Menu{
	public OptionsMenu(int screenWidth, int screenHeight){
		int menuX = screenWidth / 4;
		// Unlike the other menus, menuY is the vertical middle: a height of 600 gives 300, so rows
		// run from 140 to 460, and an odd height such as 601 gives 301.
		int menuY = screenHeight - (screenHeight / 2);
		
		add(new Label(Strings.getInstance().sMap.get("options"), menuX, menuY - 192, Label.CENTRE));
		
		// The lower button spans menuX - 64 to menuX - 32 and the raise button spans menuX + 64 to
		// menuX + 96; the - and + labels are centred at menuX - 48 and menuX + 80, the middle of
		// each. With menuX at 200, the lower button covers 136 to 168 and its - sits at 152.
		add(new Button(Button.LOWER_PREF, Preferences.SND_VOL, menuX - 64, menuY - 160, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.SND_VOL, menuX + 64, menuY - 160, 32, 32));
		add(new Label("-", menuX - 48, menuY - 160, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY - 160, Label.CENTRE));
		// An int first argument selects the preference constructor, so this label shows the value
		// stored for Preferences.SND_VOL on each draw instead of printing text; it is centred
		// between the two buttons, and the name label starts at menuX + 128.
		add(new Label(Preferences.SND_VOL, menuX, menuY - 160, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("soundVolume"), menuX + 128, menuY - 160));
		
		add(new Button(Button.LOWER_PREF, Preferences.MUS_VOL, menuX - 64, menuY - 128, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.MUS_VOL, menuX + 64, menuY - 128, 32, 32));
		add(new Label("-", menuX - 48, menuY - 128, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY - 128, Label.CENTRE));
		add(new Label(Preferences.MUS_VOL, menuX, menuY - 128, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("musicVolume"), menuX + 128, menuY - 128));
		
		add(new Button(Button.LOWER_PREF, Preferences.MOUSE_SENS, menuX - 64, menuY - 96, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.MOUSE_SENS, menuX + 64, menuY - 96, 32, 32));
		add(new Label("-", menuX - 48, menuY - 96, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY - 96, Label.CENTRE));
		add(new Label(Preferences.MOUSE_SENS, menuX, menuY - 96, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("mouseSensitivity"), menuX + 128, menuY - 96));
		
		// MOUSE_SMOOTH, INVERT, BLOOD, LIGHTING and AUTOSAVE are the preferences Label shows as on
		// or off; the other six rows show numbers.
		add(new Button(Button.LOWER_PREF, Preferences.MOUSE_SMOOTH, menuX - 64, menuY - 64, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.MOUSE_SMOOTH, menuX + 64, menuY - 64, 32, 32));
		add(new Label("-", menuX - 48, menuY - 64, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY - 64, Label.CENTRE));
		add(new Label(Preferences.MOUSE_SMOOTH, menuX, menuY - 64, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("mouseSmoothing"), menuX + 128, menuY - 64));
		
		add(new Button(Button.LOWER_PREF, Preferences.INVERT, menuX - 64, menuY - 32, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.INVERT, menuX + 64, menuY - 32, 32, 32));
		add(new Label("-", menuX - 48, menuY - 32, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY - 32, Label.CENTRE));
		add(new Label(Preferences.INVERT, menuX, menuY - 32, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("invertMouse"), menuX + 128, menuY - 32));
		
		add(new Button(Button.LOWER_PREF, Preferences.DRAW_DISTANCE, menuX - 64, menuY, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.DRAW_DISTANCE, menuX + 64, menuY, 32, 32));
		add(new Label("-", menuX - 48, menuY, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY, Label.CENTRE));
		add(new Label(Preferences.DRAW_DISTANCE, menuX, menuY, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("drawDistance"), menuX + 128, menuY));
		
		add(new Button(Button.LOWER_PREF, Preferences.MAX_PAR, menuX - 64, menuY + 32, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.MAX_PAR, menuX + 64, menuY + 32, 32, 32));
		add(new Label("-", menuX - 48, menuY + 32, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY + 32, Label.CENTRE));
		add(new Label(Preferences.MAX_PAR, menuX, menuY + 32, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("maxParticle"), menuX + 128, menuY + 32));
		
		add(new Button(Button.LOWER_PREF, Preferences.HUD_POS, menuX - 64, menuY + 64, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.HUD_POS, menuX + 64, menuY + 64, 32, 32));
		add(new Label("-", menuX - 48, menuY + 64, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY + 64, Label.CENTRE));
		add(new Label(Preferences.HUD_POS, menuX, menuY + 64, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("hudPos"), menuX + 128, menuY + 64));
		
		add(new Button(Button.LOWER_PREF, Preferences.BLOOD, menuX - 64, menuY + 96, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.BLOOD, menuX + 64, menuY + 96, 32, 32));
		add(new Label("-", menuX - 48, menuY + 96, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY + 96, Label.CENTRE));
		add(new Label(Preferences.BLOOD, menuX, menuY + 96, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("blood"), menuX + 128, menuY + 96));
		
		add(new Button(Button.LOWER_PREF, Preferences.LIGHTING, menuX - 64, menuY + 128, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.LIGHTING, menuX + 64, menuY + 128, 32, 32));
		add(new Label("-", menuX - 48, menuY + 128, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY + 128, Label.CENTRE));
		add(new Label(Preferences.LIGHTING, menuX, menuY + 128, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("lighting"), menuX + 128, menuY + 128));
		
		add(new Button(Button.LOWER_PREF, Preferences.AUTOSAVE, menuX - 64, menuY + 160, 32, 32));
		add(new Button(Button.RAISE_PREF, Preferences.AUTOSAVE, menuX + 64, menuY + 160, 32, 32));
		add(new Label("-", menuX - 48, menuY + 160, Label.CENTRE));
		add(new Label("+", menuX + 80, menuY + 160, Label.CENTRE));
		add(new Label(Preferences.AUTOSAVE, menuX, menuY + 160, Label.CENTRE));
		add(new Label(Strings.getInstance().sMap.get("autosave"), menuX + 128, menuY + 160));

		// Apply sits 64 below the last row, leaving one empty row, and back sits 32 below apply;
		// both are 128 wide and centred on menuX like their captions.
		add(new Button(Textures.getInstance().buttonLow2, Button.SAVE_PREFS, 0, menuX - 64, menuY + 224, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("apply"), menuX, menuY + 224, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 0, menuX - 64, menuY + 256, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("back"), menuX, menuY + 256, Label.CENTRE));
		
		// This is the seventy-second element; Menu's array holds 75, so one more six-element row
		// would overflow it.
		add(new Label("v0.48", 0, screenHeight - 32));
	}
}

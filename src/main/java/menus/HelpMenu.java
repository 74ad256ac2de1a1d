/*
 * Builds the help screen once from the screen size: the title and logo pictures, a column of help
 * text in the default font, a second column of headings and entries in the small font, a back
 * button with its centred caption, and a version label. Every position is an offset from menuX, a
 * quarter of the width, and menuY, three quarters of the height; for 800 by 600 those are 200 and
 * 450.
 */
package menus;

import containers.Strings;
import containers.Textures;

public class HelpMenu extends Menu{
	public HelpMenu(int screenWidth, int screenHeight){
		int menuX = screenWidth / 4;
		int menuY = screenHeight - screenHeight / 4;
		
		add(new Picture(Textures.getInstance().title, screenWidth / 4 - 195, 32, 512, 512));
		
		add(new Picture(Textures.getInstance().logo, screenWidth - 180, screenHeight - 90, 256, 256));
		
		add(new Label(Strings.getInstance().sMap.get("help"), menuX - 64, menuY - 192));
		
		add(new Label(Strings.getInstance().sMap.get("help1"), menuX - 64, menuY - 128));
		add(new Label(Strings.getInstance().sMap.get("help2"), menuX - 64, menuY - 96));
		add(new Label(Strings.getInstance().sMap.get("help3"), menuX - 64, menuY - 64));
		add(new Label(Strings.getInstance().sMap.get("help4"), menuX - 64, menuY - 32));
		
		// The small-font column sits 384 right of the first; each heading is 20 below the line
		// above it and entries are 10 apart, each entry starting with a space to indent it under
		// its heading.
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help5"), menuX + 320, menuY - 192));
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help6"), menuX + 320, menuY - 172));
		

		add(new Label(Textures.getInstance().smallFont, " Alex Morgan", menuX + 320, menuY - 162));
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help7"), menuX + 320, menuY - 142));
		add(new Label(Textures.getInstance().smallFont, " Alex Morgan", menuX + 320, menuY - 132));
		add(new Label(Textures.getInstance().smallFont, " Sam Porter", menuX + 320, menuY - 122));
		add(new Label(Textures.getInstance().smallFont, " Chris Lane", menuX + 320, menuY - 112));
		add(new Label(Textures.getInstance().smallFont, " Jordan Reed", menuX + 320, menuY - 102));
		
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help8"), menuX + 320, menuY - 82));
		add(new Label(Textures.getInstance().smallFont, " Alex Morgan", menuX + 320, menuY - 72));
		add(new Label(Textures.getInstance().smallFont, " Sam Porter", menuX + 320, menuY - 62));
		add(new Label(Textures.getInstance().smallFont, " Taylor Brooks", menuX + 320, menuY - 52));
		
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help9"), menuX + 320, menuY - 32));
		add(new Label(Textures.getInstance().smallFont, " Alex Morgan", menuX + 320, menuY - 22));
		add(new Label(Textures.getInstance().smallFont, " Taylor Brooks", menuX + 320, menuY - 12));
		add(new Label(Textures.getInstance().smallFont, " Nimbus42", menuX + 320, menuY - 2));
		
		add(new Label(Textures.getInstance().smallFont, Strings.getInstance().sMap.get("help10"), menuX + 320, menuY + 18));
		add(new Label(Textures.getInstance().smallFont, " Robin Vale", menuX + 320, menuY + 28));
		add(new Label(Textures.getInstance().smallFont, " Tin_Miner", menuX + 320, menuY + 38));
		
		// The 128-wide button starts 64 left of menuX so the caption centred at menuX falls in its
		// middle; it carries CHANGE_MENU_STATE with 0, the same pair OptionsMenu's back button
		// uses.
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 0, menuX - 64, menuY + 64, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("back"), menuX, menuY + 64, Label.CENTRE));
		

		add(new Label("v0.48", 0, screenHeight - 32));
	}
}

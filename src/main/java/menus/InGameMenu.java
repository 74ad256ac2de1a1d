/*
 * Builds the pause menu: the title, then a column of 128 by 32 buttons each paired with a caption
 * centred at menuX, plus a map editor button in the corner at x screenWidth minus 128, y 0. Each
 * button stores CHANGE_STATE or CHANGE_MENU_STATE with a number in actionParam; the
 * CHANGE_MENU_STATE values 1 and 2 match the options and help buttons of StartMenu.
 */
package menus;

import containers.Strings;
import containers.Textures;

public class InGameMenu extends Menu{

	public InGameMenu(int screenWidth, int screenHeight){
		int menuX = screenWidth / 4;
		int menuY = screenHeight - screenHeight / 4;
		
		add(new Picture(Textures.getInstance().title, screenWidth / 4 - 195, 32, 512, 512));

		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 5, menuX - 64, menuY - 168, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("resumeGame"), menuX, menuY - 168, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 4, menuX - 64, menuY - 136, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("saveGame"), menuX, menuY - 136, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 3, menuX - 64, menuY - 104, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("loadGame"), menuX, menuY - 104, Label.CENTRE));

		// A 40-unit step instead of 32 separates this button from the load button above it and
		// from the options button below it.
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 13, menuX - 64, menuY - 64, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("hubGame"), menuX, menuY - 64, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 1, menuX - 64, menuY - 24, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("options"), menuX, menuY - 24, Label.CENTRE));

		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 2, menuX - 64, menuY + 8, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("help"), menuX, menuY + 8, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 0, menuX - 64, menuY + 40, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("quitGame"), menuX, menuY + 40, Label.CENTRE));
		
		// For an 800-wide screen the button spans 672 to 800 and its caption is centred at 736.
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 9, screenWidth - 128, 0, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("mapEditor"), screenWidth - 64, 0, Label.CENTRE));
	}
}

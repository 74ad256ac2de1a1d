/*
 * Builds the title screen: a title that fades in, the logo, five 128 by 32 buttons stepped 32 or
 * 40 apart with captions centred at menuX, a map editor button in the corner, and a full-screen
 * backdrop that fades out.
 */
package menus;

import containers.Strings;
import containers.Textures;

public class StartMenu extends Menu{
	public StartMenu(int screenWidth, int screenHeight){
		int menuX = screenWidth / 4;
		int menuY = screenHeight - screenHeight / 4;
		
		add(new Picture(Textures.getInstance().title, screenWidth / 4 - 195, 32, 512, 512, Picture.FADE_IN));
		
		add(new Picture(Textures.getInstance().logo, screenWidth - 180, screenHeight - 90, 256, 256));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 12, menuX - 64, menuY - 72, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("newGame"), menuX, menuY - 72, Label.CENTRE));

		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 3, menuX - 64, menuY - 40, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("loadGame"), menuX, menuY - 40, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 1, menuX - 64, menuY, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("options"), menuX, menuY, Label.CENTRE));

		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_MENU_STATE, 2, menuX - 64, menuY + 40, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("help"), menuX, menuY + 40, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 0, menuX - 64, menuY + 72, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("quitGame"), menuX, menuY + 72, Label.CENTRE));
		
		add(new Button(Textures.getInstance().buttonLow2, Button.CHANGE_STATE, 10, screenWidth - 128, 0, 128, 32));
		add(new Label(Strings.getInstance().sMap.get("mapEditor"), screenWidth - 64, 0, Label.CENTRE));
		
		// Scales the 1024 base size by the screen against 800 by 600: an 800 by 600 screen gives
		// 1024 square, and 1600 by 900 gives 2048 by 1536. Added last, it holds the highest index
		// in elements.
		add(new Picture(Textures.getInstance().back, 0, 0, (int)(1024f * (screenWidth/800f)), (int)(1024f * (screenHeight/600f)), Picture.FADE_OUT));
	}
}

/*
 * Drives the menus with real clicks at fixed pixel positions through GameRun, then checks the menu
 * state, the preferences, the camera and the settings file. The y constants are button rows. An x
 * of 200 hits the column of menu buttons, and RAISE_DRAW_DISTANCE_X hits the draw distance raise
 * control on the options screen. A change on the options screen takes effect at once, Back drops
 * it, and Apply writes user/settings.cfg, which loadPrefs reads back.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import containers.Preferences;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import menus.Button;

import model.Camera;

import org.junit.Test;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;

public class MenuTest extends InGame {

	/**
	 * Button rows for the window size the game starts with. Resizing lays the menus out again, so
	 * these rows hold only at that size.
	 */
	private static final int OPTIONS_Y = 466, APPLY_Y = 540, BACK_Y = 572;
	private static final int RESUME_Y = 298, PAUSE_OPTIONS_Y = 442;
	private static final int RAISE_DRAW_DISTANCE_X = 280, DRAW_DISTANCE_Y = 316;

	/**
	 * Reads the live preference, which the options screen changes before any Apply.
	 */
	private int drawDistance() {
		return Preferences.getInstance().getVal(Preferences.DRAW_DISTANCE);
	}

	@Test
	public void optionsChangeWithinLimitsApplySavesAndBackDrops() throws Exception {
		GameRun.click(200, OPTIONS_Y);
		assertEquals(1, game.getMenuState());
		// One click lifts draw distance above 6, and the camera's drawRange follows without an
		// Apply.
		GameRun.click(RAISE_DRAW_DISTANCE_X, DRAW_DISTANCE_Y);
		assertTrue(drawDistance() > 6);
		assertEquals(drawDistance(), Camera.getInstance().drawRange);
		// Back drops the unapplied change, so both the preference and the camera return to 6.
		GameRun.click(200, BACK_Y);
		assertEquals(0, game.getMenuState());
		assertEquals(6, drawDistance());
		assertEquals(6, Camera.getInstance().drawRange);

		GameRun.click(200, OPTIONS_Y);
		// If each click added at least one, six raises from 6 would pass 10. Ending at 10 shows
		// the value stops at a limit.
		for (int c = 0; c < 6; c++) {
			GameRun.click(RAISE_DRAW_DISTANCE_X, DRAW_DISTANCE_Y);
		}
		assertEquals(10, drawDistance());
		GameRun.click(200, APPLY_Y);
		// Apply stores the value as DRAW_DISTANCE:10, and reloading from the file gives 10 again.
		assertTrue(new String(Files.readAllBytes(Paths.get("user/settings.cfg"))).contains("DRAW_DISTANCE:10"));
		Preferences.getInstance().loadPrefs();
		assertEquals(10, drawDistance());
	}

	@Test
	public void afterNewGameThePauseMenuTakesTheMouseAndResumeTurnsTheViewWithIt() {
		// New Game, then two Space presses to get through the intro, then Escape for the pause
		// menu.
		GameRun.click(200, 394);
		GameRun.press(KeyEvent.VK_SPACE);
		GameRun.press(KeyEvent.VK_SPACE);
		GameRun.press(KeyEvent.VK_ESCAPE);
		GameRun.click(200, PAUSE_OPTIONS_Y);
		assertEquals(1, game.getMenuState());
		GameRun.click(200, BACK_Y);
		assertEquals(0, game.getMenuState());
		// Resume returns to state 5. Moving the pointer must then change ay by more than 1,
		// showing the mouse turns the view again.
		GameRun.click(200, RESUME_Y);
		assertEquals(5, game.getState());
		float ay = player.ay;
		GameRun.point(300, 300);
		assertNotEquals(ay, player.ay, 1);
	}

	@Test
	public void hudKeysMoveAndSaveTheHudAndTabTogglesStats() throws Exception {
		// The = key moves the HUD to position 1 and saves it at once without an Apply. The - key
		// moves it back to 0.
		GameRun.press(KeyEvent.VK_EQUALS);
		assertEquals(1, Preferences.getInstance().getVal(Preferences.HUD_POS));
		assertTrue(new String(Files.readAllBytes(Paths.get("user/settings.cfg"))).contains("HUD_POS:1"));
		GameRun.press(KeyEvent.VK_MINUS);
		assertEquals(0, Preferences.getInstance().getVal(Preferences.HUD_POS));
		GameRun.press(KeyEvent.VK_TAB);
		assertTrue(game.showStats);
	}

	@Test
	public void resizingLaysTheMenusOutAgain() throws Exception {
		// The old start menu is kept to show that resizing builds a new one.
		Object before = game.startMenu;
		Display.setDisplayMode(new DisplayMode(1000, 700));
		GameRun.frames(5);
		assertEquals(1000, game.screenWidth);
		assertNotSame(before, game.startMenu);
		// the map editor button sits at the right edge
		Button editor = (Button) game.startMenu.elements[12];
		// The editor button's x is the width less 128, so it follows the new right edge.
		assertEquals(1000 - 128, editor.x);
		// A 640x480 request ends at 800x600 once frames run, so the game does not keep a size
		// below that.
		Display.setDisplayMode(new DisplayMode(640, 480));
		GameRun.frames(5);
		assertEquals(800, game.screenWidth);
		assertEquals(600, game.screenHeight);
	}
}

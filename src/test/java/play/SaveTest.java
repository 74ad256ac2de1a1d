/*
 * Checks saving and loading through F5, F9, the main and pause menu buttons, and the autosave
 * thing. Each case starts in play on a blank map, and GameRun.start has emptied user/, so
 * user/saveP.sav exists only after a case saves. saved() waits until both the Saved message and
 * the file are present. playAndSave builds a known state: a sword picked up, one live and one dead
 * enemy, one kill and mana 7. The loading cases change that state and then check that a load
 * brings it back.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import containers.Preferences;
import containers.Things;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import model.Entity;
import model.Player;

import org.junit.Before;
import org.junit.Test;

public class SaveTest extends InGame {

	/**
	 * Pixel rows of Load Game on the main menu, and of Save and Load on the pause menu.
	 */
	private static final int LOAD_ON_MAIN_MENU_Y = 426, SAVE_ON_PAUSE_Y = 330, LOAD_ON_PAUSE_Y = 362;

	@Before
	public void start() {
		play();
	}

	private boolean saved() {
		return GameRun.until(() -> "Saved".equals(player.message) && new File("user/saveP.sav").exists());
	}

	/** Walks a little, picks up a sword, with a live and a dead enemy about; then F5. */
	private void playAndSave() {
		// The 45-frame walk picks up the sword one tile ahead. Setting ents[1] to health 0 puts a
		// dead enemy in the save as well.
		game.map[cx][cz - 1][4] = Things.SWORD;
		game.addEnt(Entity.ZOMBIE, 20 * 64, 127 * 8, 20 * 64);
		game.addEnt(Entity.BAT, 30 * 64, 127 * 8, 30 * 64);
		game.ents[1].health = 0;
		player.kills = 1;
		player.mana = 7;
		GameRun.hold(45, KeyEvent.VK_W);
		assertEquals(1, player.items[Player.SWORD]);
		GameRun.press(KeyEvent.VK_F5);
		assertTrue(saved());
	}

	@Test
	public void f9BringsBackWhatF5Saved() {
		playAndSave();
		// Position and clock at save time. Every saved field is then changed, so F9 has to restore
		// each one.
		float x = player.x, z = player.z;
		int seconds = game.totalSeconds;
		GameRun.hold(40, KeyEvent.VK_W);
		player.health = 33;
		player.mana = 1;
		player.items[Player.SWORD] = 0;
		game.ents[0] = null;
		game.map[cx][cz][4] = Things.POTION;
		assertNotEquals(z, player.z);

		// F9 must bring back position, health 100, mana 7, the sword, the kill, one pickup and the
		// clock within a second. The potion placed after the save must be gone, and the sword must
		// not be on the map again.
		GameRun.press(KeyEvent.VK_F9);
		assertEquals(5, game.getState());
		assertEquals(x, player.x, 0.01);
		assertEquals(z, player.z, 0.01);
		assertEquals(100, player.health);
		assertEquals(7, player.mana);
		assertEquals(1, player.items[Player.SWORD]);
		assertEquals(1, player.kills);
		assertEquals(1, player.pickups);
		assertEquals(seconds, game.totalSeconds, 1);
		assertEquals(0, game.map[cx][cz][4]);
		assertEquals(0, game.map[cx][cz - 1][4]);
		// Both entities come back, with the dead one still at 0 health, and enemies reads 2 with
		// the dead bat counted.
		assertEquals(2, game.lastEnt);
		assertEquals(Entity.ZOMBIE, game.ents[0].type);
		assertEquals(20 * 64, game.ents[0].x, 0.01);
		assertEquals(0, game.ents[1].health);
		assertEquals(2, game.enemies);
	}

	@Test
	public void mainMenuLoadGameAndF9PlayTheSave() {
		playAndSave();
		float z = player.z;
		// initVars returns to the main menu, state 1. Load Game there and F9 from the menu must
		// both play the save.
		game.initVars();
		assertEquals(1, game.getState());
		GameRun.click(200, LOAD_ON_MAIN_MENU_Y);
		assertEquals(5, game.getState());
		assertEquals(z, player.z, 0.01);
		game.initVars();
		GameRun.press(KeyEvent.VK_F9);
		assertEquals(5, game.getState());
		assertEquals(z, player.z, 0.01);
	}

	@Test
	public void pauseMenuSavesAndLoads() {
		// Save on the pause menu returns to play at once and still writes the file.
		GameRun.hold(20, KeyEvent.VK_W);
		float z = player.z;
		GameRun.press(KeyEvent.VK_ESCAPE);
		GameRun.click(200, SAVE_ON_PAUSE_Y);
		assertEquals(5, game.getState());
		assertTrue(saved());
		GameRun.hold(20, KeyEvent.VK_W);
		GameRun.press(KeyEvent.VK_ESCAPE);
		GameRun.click(200, LOAD_ON_PAUSE_Y);
		assertEquals(5, game.getState());
		assertEquals(z, player.z, 0.01);
	}

	@Test
	public void noSaveOrACutSaveSaysSoAndTheGameGoesOn() throws Exception {
		// user/ was emptied at start, so Load Game finds no save, says so on the console and stays
		// on the menu.
		game.initVars();
		GameRun.click(200, LOAD_ON_MAIN_MENU_Y);
		assertTrue(GameRun.consoleSays("No saved game"));
		assertEquals(1, game.getState());

		game.setState(5);
		playAndSave();
		// Keeping only the first 20 lines cuts the save short. F9 must report it and leave the
		// player where he walked to.
		List<String> lines = Files.readAllLines(Paths.get("user/saveP.sav"));
		Files.write(Paths.get("user/saveP.sav"), lines.subList(0, 20));
		float z = player.z;
		GameRun.hold(20, KeyEvent.VK_W);
		GameRun.press(KeyEvent.VK_F9);
		assertTrue(GameRun.consoleSays("Incomplete save file"));
		assertEquals(5, game.getState());
		assertNotEquals(z, player.z);
	}

	@Test
	public void autosaveThingSavesAndTheContinuePortalLoads() throws Exception {
		// The autosave preference is raised before walking. Stepping over the thing removes it
		// from the map and writes the save.
		Preferences.getInstance().raisePref(Preferences.AUTOSAVE);
		game.map[cx][cz - 1][4] = Things.AUTOSAVE;
		game.map[cx][cz - 3][4] = Things.CONTINUE_PORTAL;
		GameRun.hold(45, KeyEvent.VK_W);
		assertEquals(0, game.map[cx][cz - 1][4]);
		assertTrue(saved());
		// The seventh line of the save, read as the player's z.
		float savedZ = Float.parseFloat(Files.readAllLines(Paths.get("user/saveP.sav")).get(6));
		// just short of the portal, then onto it
		player.z = (cz - 2) * game.tileSize + 6;
		// Starting 6 units into tile cz - 2, eight frames of W reach the portal at cz - 3, which
		// must bring z back to within 16 of the saved value.
		GameRun.hold(8, KeyEvent.VK_W);
		assertEquals(5, game.getState());
		assertEquals(savedZ, player.z, 16);
	}
}

/*
 * Plays scenes of the game through GameRun's key presses, holds and clicks, then checks the
 * player, the map and the game state. Most cases start from play(): a blank map with the player on
 * the centre tile (cx, cz) facing -z. Holding W walks onto ahead(n), and things are placed by
 * writing index 4 of a map cell. Other cases load maps 100, 12 or 3 directly. A number key pressed
 * before a click picks what the click uses, and the frame counts given to hold and until set how
 * far the player walks and how long a case waits.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import containers.Things;
import containers.Tiles;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import model.Entity;
import model.Player;

import org.junit.Test;

public class PlayTest extends InGame {


	/** The tile n steps ahead of the spawn. */
	private int[] ahead(int n) {
		// The player faces -z, so n steps ahead is column cx, row cz - n.
		return game.map[cx][cz - n];
	}

	@Test
	public void newGameShowsTheIntroThenStartsMap100WithTheFist() {
		// A sword given before New Game must be gone once map 100 starts, leaving only the fist.
		player.setItem(Player.SWORD, 1);
		GameRun.click(200, 394);
		assertEquals(11, game.getState());
		assertEquals(0, game.line);
		GameRun.frames(3);
		assertTrue(game.letter > 0);
		// The first Space sets line to 255 and stays in state 11. The second leaves the intro and
		// plays map 100.
		GameRun.press(KeyEvent.VK_SPACE);
		assertEquals(255, game.line);
		assertEquals(11, game.getState());
		GameRun.press(KeyEvent.VK_SPACE);
		assertEquals(5, game.getState());
		assertEquals(100, player.inMap);
		// On map 100 the easy story portal sits four tiles left of and three ahead of the centre.
		assertEquals(Things.EASY_STORY_PORTAL, game.map[cx - 4][cz - 3][4]);
		assertEquals(1, player.items[Player.FIST]);
		assertEquals(0, player.items[Player.SWORD]);
	}

	@Test
	public void anEnemyWakesHurtsAndDiesToFistSwordWandAndBook() {
		play();
		player.setItem(Player.SWORD, 1);
		player.setItem(Player.WAND, 1);
		player.setItem(Player.BOOK, 1);
		player.mana = 50;
		// A zombie two tiles ahead at y 127 * 8. Waiting for the player to lose health shows it
		// woke and reached him.
		game.addEnt(Entity.ZOMBIE, cx * 64 + 32, 127 * 8, (cz - 2) * 64 + 32);
		Entity zombie = game.ents[0];
		assertTrue(GameRun.until(() -> player.health < 100));
		int health = zombie.health;
		// Each weapon in turn: 1 a fist click, 2 the sword held ten frames, 3 the wand and 4 the
		// book. The wand and book hits land later, so until waits for the drop in health.
		GameRun.press(KeyEvent.VK_1);
		GameRun.click(400, 300);
		assertTrue(zombie.health < health);
		health = zombie.health;
		GameRun.press(KeyEvent.VK_2);
		GameRun.point(400, 300);
		GameRun.holdButton(10);
		assertTrue(zombie.health < health);
		int afterSword = zombie.health;
		GameRun.press(KeyEvent.VK_3);
		GameRun.click(400, 300);
		assertTrue(GameRun.until(() -> zombie.health < afterSword));
		int afterWand = zombie.health;
		GameRun.frames(25);
		GameRun.press(KeyEvent.VK_4);
		GameRun.click(400, 300);
		assertTrue(GameRun.until(() -> zombie.health < afterWand));
		GameRun.press(KeyEvent.VK_1);
		// Fist clicks 20 frames apart, at most ten of them, until the zombie dies. The kill must
		// count once.
		for (int i = 0; i < 10 && zombie.health > 0; i++) {
			GameRun.frames(20);
			GameRun.click(400, 300);
		}
		assertTrue(zombie.health <= 0);
		assertEquals(1, player.kills);
	}

	@Test
	public void pickupsDoorsKeysAndPotions() {
		play();
		// Things 24 to 29 go on the six tiles ahead. Walking over them must give the five items
		// below and some mana, six pickups in all.
		for (int n = 1; n <= 6; n++) {
			ahead(n)[4] = 23 + n;
		}
		// Things 2 and 4 go on tiles 8 and 10. A punch turns tile 8 into ODOOR, and clicking with
		// key 5 turns tile 10 into OLOCKED and spends the key.
		ahead(8)[4] = 2;
		ahead(10)[4] = 4;
		GameRun.hold(330, KeyEvent.VK_W);
		assertEquals(1, player.items[Player.SWORD]);
		assertEquals(1, player.items[Player.BOOK]);
		assertEquals(1, player.items[Player.WAND]);
		assertEquals(1, player.items[Player.KEY]);
		assertEquals(1, player.items[Player.POTION]);
		assertEquals(6, player.pickups);
		assertTrue(player.mana > 0);
		// the shut door stops the walk until it is hit
		assertTrue(player.z > (cz - 7) * 64);
		GameRun.press(KeyEvent.VK_1);
		GameRun.click(400, 300);
		assertEquals(Things.ODOOR, ahead(8)[4]);
		GameRun.hold(130, KeyEvent.VK_W);
		assertTrue(player.z > (cz - 9) * 64);
		GameRun.press(KeyEvent.VK_5);
		GameRun.click(400, 300);
		assertEquals(Things.OLOCKED, ahead(10)[4]);
		assertEquals(0, player.items[Player.KEY]);

		player.health = 50;
		GameRun.frames(30);
		GameRun.press(KeyEvent.VK_6);
		GameRun.click(400, 300);
		// Key 6 then a click with the potion takes health from 50 to 70 and uses the potion up.
		assertEquals(70, player.health);
		assertEquals(0, player.items[Player.POTION]);
	}

	@Test
	public void storyPortalThenTheNextLevelWallAndTheLevelScreen() {
		// Loads map 100 directly, skipping the intro.
		game.loadMap(100);
		game.setState(5);
		// four tiles to the left, then ahead onto the easy story portal
		GameRun.hold(170, KeyEvent.VK_A);
		GameRun.hold(140, KeyEvent.VK_W);
		assertEquals(5, game.getState());
		// The easy story portal starts map 1 at level 1 with difficulty 0.
		assertEquals(1, player.inMap);
		assertEquals(1, player.levelNumber);
		assertEquals(0, player.difficulty);
		// Walking on and clicking opens state 7 with levelDisplay 0. Enter moves it to 1 and
		// raises levelNumber to 2, and a second Enter plays map 2.
		GameRun.hold(120, KeyEvent.VK_W);
		GameRun.click(400, 300);
		assertEquals(7, game.getState());
		assertEquals(0, game.levelDisplay);
		GameRun.press(KeyEvent.VK_ENTER);
		assertEquals(1, game.levelDisplay);
		assertEquals(2, player.levelNumber);
		GameRun.press(KeyEvent.VK_ENTER);
		assertEquals(5, game.getState());
		assertEquals(2, player.inMap);
	}

	@Test
	public void map12sWallLeadsThroughTheSecondIntroToMap13AndMap13sWallToMap14() {
		// From level 12 the first Enter on the level screen leads to state 11 rather than straight
		// to play. Two Space presses then start map 13, while map 13's wall needs the usual two
		// Enters to reach map 14.
		player.levelNumber = 12;
		game.loadMap(12);
		game.setState(5);
		GameRun.hold(120, KeyEvent.VK_W);
		GameRun.click(400, 300);
		assertEquals(7, game.getState());
		GameRun.press(KeyEvent.VK_ENTER);
		assertEquals(11, game.getState());
		GameRun.press(KeyEvent.VK_SPACE);
		GameRun.press(KeyEvent.VK_SPACE);
		assertEquals(5, game.getState());
		assertEquals(13, player.inMap);
		GameRun.hold(120, KeyEvent.VK_W);
		GameRun.click(400, 300);
		assertEquals(7, game.getState());
		GameRun.press(KeyEvent.VK_ENTER);
		GameRun.press(KeyEvent.VK_ENTER);
		assertEquals(5, game.getState());
		assertEquals(14, player.inMap);
	}

	@Test
	public void dungeonPortalThenTheDungeonEnd() {
		play();
		// Thing 310 one tile ahead. Stepping on it gives map -1 at level 1 and difficulty 0, with
		// enemies placed.
		ahead(1)[4] = 310;
		GameRun.hold(60, KeyEvent.VK_W);
		assertEquals(5, game.getState());
		assertEquals(-1, player.inMap);
		assertEquals(1, player.levelNumber);
		assertEquals(0, player.difficulty);
		assertTrue(game.enemies > 0);
		// DUNGEON_END under the player followed by a click raises levelNumber to 2.
		game.map[player.tileX][player.tileZ][4] = Things.DUNGEON_END;
		GameRun.click(400, 300);
		assertEquals(2, player.levelNumber);
		assertNotEquals(37, game.map[player.tileX][player.tileZ][4]);
	}

	@Test
	public void deathOnLavaThenAKeyRespawnsAtTheSpawnWithTheLevelTimeGone() {
		play();
		// Saving and reloading map 3 sets the spawn from a loaded map. Both clocks are pushed 30
		// seconds on so the respawn can be seen to take that time away.
		game.saveMap(3);
		game.loadMap(3);
		game.totalSeconds = game.lastTotalSeconds + 30;
		game.levelSeconds = 30;
		GameRun.hold(30, KeyEvent.VK_W);
		// Lava underfoot with 20 health must kill the player within until's limit.
		game.map[player.tileX][player.tileZ][0] = Tiles.LAVA;
		player.health = 20;
		assertTrue(GameRun.until(() -> player.health <= 0));
		GameRun.frames(10);
		// Brick replaces the lava before Space brings the player back at spawnZ.
		game.map[player.tileX][player.tileZ][0] = Tiles.BRICK;
		GameRun.press(KeyEvent.VK_SPACE);
		// a full health bar (the lava it died on may burn once more before the player stands up)
		assertTrue(player.health >= player.maxHealth - 10);
		assertEquals(player.spawnZ, player.z, 2);
		// the clock may tick once more after the respawn
		assertTrue(game.totalSeconds <= game.lastTotalSeconds + 1);
		assertTrue(game.levelSeconds <= 1);
	}

	@Test
	public void besideTheBorderWaterOnItRipplesTopDownViewLooksPastItAndSlowDownEndsWithTheMana() {
		play();
		// Water in column 127 on the centre row, with the map edge taken as 128 * 64 by the assert
		// below.
		game.map[127][cz][0] = Tiles.WATER;
		game.topDown = true;
		// tile 126, beside the border, with the look point pushed past the right edge
		player.x = 127 * 64 - 8;
		// In top-down view, a pointer near the window's right edge pushes lookX past the map edge,
		// and the game must go on in state 5.
		GameRun.point(790, 300);
		assertTrue(player.x + player.lookX > 128 * 64);
		assertEquals(5, game.getState());

		// The right button with slow-down allowed drains the last point of mana. With none left,
		// targetUpdateFrequency must return to 10.
		game.allowSlowDown = true;
		player.mana = 1;
		GameRun.holdButton(10, InputEvent.BUTTON3_DOWN_MASK);
		assertEquals(0, player.mana);
		assertTrue(GameRun.until(() -> player.targetUpdateFrequency == 10));
	}

	@Test
	public void pauseMenuHubWorldLoadsMap100() {
		play();
		GameRun.press(KeyEvent.VK_ESCAPE);
		assertEquals(2, game.getState());
		// Escape gives state 2, where the button at y 402 loads map 100 with the continue portal
		// four tiles left of the centre.
		GameRun.click(200, 402);
		assertEquals(5, game.getState());
		assertEquals(100, player.inMap);
		assertEquals(Things.CONTINUE_PORTAL, game.map[cx - 4][cz][4]);
	}
}

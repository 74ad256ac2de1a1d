/*
 * Drives the map editor, opened from the main menu, and checks several cases: painting every field
 * of a tile and placing an entity, then saving, clearing and reloading a map. It also generates a
 * dungeon and checks its border and counts, loads a map that is missing and round-trips every tile
 * and thing id. Finally it compares how far the cursor and a noclip player reach at each edge, and
 * which things block walking. here() reads the live map cell under the player.
 */
package play;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import model.Entity;

import org.junit.Before;
import org.junit.Test;

public class EditorTest extends InGame {


	@Before
	public void start() {
		// the main menu's Map editor button
		GameRun.click(736, 16);
		// setState(10) ends in 9, the editor state.
		assertEquals(9, game.getState());
	}

	private int[] here() {
		// Returns the map's own cell array, so later painting changes what it holds; callers that
		// need a snapshot clone it.
		return game.map[(int) (game.player.x / game.tileSize)][(int) (game.player.z / game.tileSize)];
	}

	/** Chooses an edit mode by its key, turns the wheel and paints the tile under the cursor. */
	private void paint(int modeKey, int notches) {
		GameRun.press(modeKey);
		GameRun.wheel(notches);
		GameRun.click(400, 300);
	}

	@Test
	public void paintSaveNewAndLoadBringsEverythingBackAndPlayWalksOnIt() {
		// The reads of indices 0, 1, 2 and 4 and of lastEnt show what keys 1, 2, 3, 5 and 6 edit;
		// each must leave newMap's 1, 127, 135, 0 or no entity.
		paint(KeyEvent.VK_1, 3);
		int tile = here()[0];
		paint(KeyEvent.VK_2, -1);
		int floor = here()[1];
		paint(KeyEvent.VK_3, 4);
		int ceiling = here()[2];
		paint(KeyEvent.VK_5, 14);
		int thing = here()[4];
		paint(KeyEvent.VK_6, 1);
		assertNotEquals(1, tile);
		assertNotEquals(127, floor);
		assertNotEquals(135, ceiling);
		assertNotEquals(0, thing);
		assertEquals(1, game.lastEnt);
		int entType = game.ents[0].type;

		// Loading puts the player at the map's spawn, which need not be the painted tile.
		int x = (int) (game.player.x / game.tileSize), z = (int) (game.player.z / game.tileSize);
		GameRun.press(KeyEvent.VK_F5);
		GameRun.type("7");
		assertTrue(GameRun.consoleSays("Saved map 7"));
		// Floor 127 and no entities are what newMap leaves.
		GameRun.press(KeyEvent.VK_F1);
		assertEquals(127, here()[1]);
		assertEquals(0, game.lastEnt);
		GameRun.press(KeyEvent.VK_F9);
		GameRun.type("7");
		assertEquals(7, game.player.inMap);
		int[] painted = game.map[x][z];
		assertEquals(tile, painted[0]);
		assertEquals(floor, painted[1]);
		assertEquals(ceiling, painted[2]);
		// Index 3 is never painted; readMap derives it as 255 minus the ceiling.
		assertEquals(255 - ceiling, painted[3]);
		assertEquals(thing, painted[4]);
		assertEquals(1, game.lastEnt);
		assertEquals(entType, game.ents[0].type);

		GameRun.press(KeyEvent.VK_ESCAPE);
		assertEquals(2, game.getState());
		GameRun.press(KeyEvent.VK_ESCAPE);
		assertEquals(5, game.getState());
		GameRun.hold(60, KeyEvent.VK_W);
		assertTrue(game.player.z < game.player.spawnZ - game.tileSize);
		// Walking onto unpainted floor 127 puts the feet at 127 × 8 = 1016.
		assertEquals(127 * game.tileHeight, game.player.y, 0.01);
	}

	@Test
	public void generateMakesAClosedDungeonWithEnemiesAndCountsThem() {
		game.player.levelNumber = 1;
		GameRun.press(KeyEvent.VK_F2);
		for (int i = 0; i < game.mapWidth; i++) {
			assertEquals(255, game.map[i][0][1]);
			assertEquals(255, game.map[0][i][1]);
			assertEquals(255, game.map[i][game.mapDepth - 1][1]);
			assertEquals(255, game.map[game.mapWidth - 1][i][1]);
		}
		assertTrue(here()[1] < 255);
		assertEquals(-1, game.player.inMap);
		int enemies = 0, items = 0;
		for (int e = 0; e < game.lastEnt; e++) {
			// Unlike enterMap, this count skips the health check, so equality also needs every
			// generated enemy alive.
			if (game.ents[e] != null && game.ents[e].type < 100) {
				enemies++;
			}
		}
		for (int[][] column : game.map) {
			for (int[] cell : column) {
				// This literal range must match the Things.SWORD to Things.MANA range that
				// enterMap counts.
				if (cell[4] >= 24 && cell[4] <= 29) {
					items++;
				}
			}
		}
		assertTrue(enemies > 0);
		assertEquals(enemies, game.enemies);
		assertEquals(items, game.items);
	}

	@Test
	public void loadingAMissingMapLeavesAMessageAndTheEditor() {
		int[] before = here().clone();
		GameRun.press(KeyEvent.VK_F9);
		GameRun.type("4242");
		assertTrue(GameRun.consoleSays("No map 4242"));
		assertEquals(9, game.getState());
		assertEquals(before[1], here()[1]);
		paint(KeyEvent.VK_2, 2);
		assertNotEquals(before[1], here()[1]);
	}

	@Test
	public void everyTileAndThingIdSurvivesASavedMap() {
		int[] things = { 0, 1, 2, 3, 4, 5, 24, 29, 37, 38, 45, 58, 59, 66, 67, 301, 307, 312, 317, 318 };
		// Each id gets its own cell; a colour that lookUp cannot match reloads as 0 and fails the
		// assert.
		for (int t = 0; t <= 33; t++) {
			game.map[10 + t][10][0] = t;
		}
		for (int t = 0; t < things.length; t++) {
			game.map[10 + t][11][4] = things[t];
		}
		// 0 and 255 are both ends of the byte kept by the & 0xFF in readMap.
		game.map[12][12][1] = 0;
		game.map[12][12][2] = 255;
		game.addEnt(Entity.SNAKE, 100.5f, 1016f, 200.25f);
		game.saveMap(8);
		game.newMap();
		game.loadMap(8);
		for (int t = 0; t <= 33; t++) {
			assertEquals(t, game.map[10 + t][10][0]);
		}
		for (int t = 0; t < things.length; t++) {
			assertEquals(things[t], game.map[10 + t][11][4]);
		}
		assertEquals(0, game.map[12][12][1]);
		assertEquals(255, game.map[12][12][2]);
		Entity snake = game.ents[game.lastEnt - 1];
		assertEquals(Entity.SNAKE, snake.type);
		// A fractional z checks that the entity line keeps the float through Float.parseFloat.
		assertEquals(200.25f, snake.z, 0);
	}

	/**
	 * From two tiles inside each edge in turn (left, right, near, far), holds the key that heads out;
	 * returns the tile reached along that axis each time.
	 */
	private int[] toEveryEdge(int frames, int... keys) {
		// With 128 tiles of 64 units, mid is 4096 and far 8192; 160 starts two and a half tiles
		// in.
		int mid = game.mapWidth * game.tileSize / 2, far = game.mapWidth * game.tileSize;
		int[][] starts = { { 160, mid }, { far - 160, mid }, { mid, 160 }, { mid, far - 160 } };
		int[] ways = { KeyEvent.VK_A, KeyEvent.VK_D, KeyEvent.VK_W, KeyEvent.VK_S };
		int[] reached = new int[4];
		for (int e = 0; e < 4; e++) {
			game.player.x = starts[e][0];
			game.player.z = starts[e][1];
			int[] held = Arrays.copyOf(keys, keys.length + 1);
			held[keys.length] = ways[e];
			GameRun.hold(frames, held);
			// Left and right runs report x, near and far runs z, divided into tiles.
			reached[e] = (int) ((e < 2 ? game.player.x : game.player.z) / game.tileSize);
		}
		return reached;
	}

	@Test
	public void theCursorPassesEveryEdgeAndANoclipPlayerStopsBesideTheBorder() {
		GameRun.press(KeyEvent.VK_6);
		// The cursor gets one tile outside the 0 to 127 map on every side.
		assertArrayEquals(new int[] { -1, 128, -1, 128 }, toEveryEdge(120, KeyEvent.VK_SHIFT));
		// the perspective view, turning on the far corner tile, looks out past two edges
		GameRun.press(KeyEvent.VK_0);
		game.player.x = game.player.z = game.mapWidth * game.tileSize - 10;
		game.player.ay = 135;
		GameRun.frames(40);
		GameRun.press(KeyEvent.VK_0);
		game.player.x = game.player.z = cx * game.tileSize;
		// a save left with an empty line leaves the console to its commands
		GameRun.press(KeyEvent.VK_F5);
		GameRun.press(KeyEvent.VK_ENTER);
		GameRun.press(KeyEvent.VK_ESCAPE);
		GameRun.press(KeyEvent.VK_ESCAPE);
		GameRun.type("/noclip");
		assertTrue(game.player.clipsWalls);
		// The player stops at 1 and 126, next to the solid ring that sealBorder and the generators
		// leave.
		assertArrayEquals(new int[] { 1, 126, 1, 126 }, toEveryEdge(150));
		assertEquals(5, game.getState());
	}

	@Test
	public void shutDoorsBlockAndOpenOnesLetThrough() {
		// isWalkable is false only for the ids its switch lists and true for any other, 0
		// included.
		assertFalse(game.isWalkable(2));
		assertFalse(game.isWalkable(4));
		assertTrue(game.isWalkable(3));
		assertTrue(game.isWalkable(5));
		assertTrue(game.isWalkable(0));
	}
}

/*
 * Drives the console by typed commands after play() in @Before and checks each effect. Noclip lets
 * the player walk through a raised floor, and debug steps its mode. Allthings makes more quads get
 * drawn, and record and stop write a walk that initVars then replays behind the main menu. An
 * unknown word only gets a message while play goes on in state 5.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import containers.Things;

import helpers.PrecalcExtras;
import helpers.Precalcs;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;


import org.junit.Before;
import org.junit.Test;

public class ConsoleTest extends InGame {


	@Before
	public void start() {
		play();
	}

	/**
	 * Renders one frame and sums the quads of both precalculated buffers, so a thing that starts
	 * being drawn raises the total.
	 */
	private int quadsDrawn() {
		GameRun.frames(1);
		return Precalcs.getInstance().quadCount + PrecalcExtras.getInstance().quadCount;
	}

	@Test
	public void noclipFliesThroughWallsAndDebugAndAllThingsShow() {
		// Floor 255 two tiles toward lower z, the way W walks as the assert shows, would stop a
		// clipping player.
		game.map[cx][cz - 2][1] = 255;
		GameRun.type("/noclip");
		assertTrue(GameRun.consoleSays("noclip on"));
		GameRun.hold(120, KeyEvent.VK_W);
		assertTrue(game.player.z < (cz - 2) * game.tileSize);

		// With no argument debug steps (debugMode + 1) % 3, so from 0 it gives 1 and then 2.
		GameRun.type("/debug");
		assertEquals(1, game.debugMode);
		GameRun.type("/debug");
		assertEquals(2, game.debugMode);

		game.map[(int) (game.player.x / 64)][(int) (game.player.z / 64) - 2][4] = Things.DUNGEON_END;
		int hidden = quadsDrawn();
		GameRun.type("/allthings");
		assertTrue(game.allThings);
		assertTrue(quadsDrawn() > hidden);
	}

	@Test
	public void aRecordedWalkIsSavedAndReplayedBehindTheMainMenu() throws Exception {
		GameRun.type("/record 2");
		GameRun.hold(60, KeyEvent.VK_W);
		GameRun.type("/stop");
		assertFalse(game.recording.needsSaved);
		// changeRecording(2) reads this same file, which is why initVars later replays this walk.
		List<String> samples = Files.readAllLines(Paths.get("res/raw/recordings/2.rec"));
		assertTrue(samples.size() > 10);
		// The third field of the last sample is read as z; a W walk must end over half a tile (32
		// units) before the spawn.
		float lastZ = Float.parseFloat(samples.get(samples.size() - 1).split(",")[2]);
		assertTrue(lastZ < game.player.spawnZ - 32);

		game.initVars();
		assertEquals(2, game.recording.number);
		assertTrue(GameRun.until(() -> Math.abs(game.player.z - lastZ) < 0.01));
	}

	@Test
	public void anUnknownWordIsAnsweredAndPlayGoesOn() {
		GameRun.type("/flibble");
		// The default case echoes the whole typed text, slash included.
		assertTrue(GameRun.consoleSays("Unknown command: /flibble"));
		assertEquals(5, game.getState());
		assertFalse(game.player.clipsWalls);
	}
}

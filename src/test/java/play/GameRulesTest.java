/*
 * Unit checks of Game's rules that need no window. Before each case every map cell gets index 1
 * set to 127 and index 2 set to 135, giving a flat floor. Each case then calls Game methods
 * directly and reads the fields they leave behind, such as returnRayLength after rayCastPos, or
 * the slot arrays blasts and pars after addBlast and addParticle. The generation cases first reset
 * the map to rock and seed the shared Maths random source, so each GenDungeon and GenMaze run
 * repeats. One case reaches GenDungeon's private roomPlot and roomExists by reflection.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import helpers.GenDungeon;
import helpers.GenMaze;
import helpers.Maths;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Random;

import model.Blast;
import model.Game;
import model.Particle;

import org.junit.Before;
import org.junit.Test;

/** The rules that sight, shots and particles rest on, on a flat floor at 127. */
public class GameRulesTest {

	private Game game;

	@Before
	public void flatMap() {
		// A new Game for each case, so map edits and used slots from one case never reach the
		// next.
		game = new Game();
		for (int[][] column : game.map) {
			for (int[] cell : column) {
				cell[1] = 127;
				cell[2] = 135;
			}
		}
	}

	@Test
	public void aRayStopsAtTheFirstHighestFloorAndElseRunsItsLength() {
		// The ray runs from (640, 640) to (640, 896), four tiles along +z over flat floor. It
		// meets nothing higher, so it returns the floor 127 and the full length 4 * 64 = 256.
		assertEquals(127, game.rayCastPos(10 * 64, 10 * 64, 10 * 64, 14 * 64));
		assertEquals(4 * 64, game.returnRayLength, 1);
		// Raising tile (10, 12) to 255 puts a wall two tiles ahead. From the tile centre at z =
		// 672 the ray meets it at z = 768, which is 96 units on.
		game.map[10][12][1] = 255;
		assertEquals(255, game.rayCastPos(10 * 64 + 32, 10 * 64 + 32, 10 * 64 + 32, 14 * 64 + 32));
		assertEquals(64 + 32, game.returnRayLength, 1.5);
	}

	@Test
	public void blastsFlyAlongYawAndPitchFromFreeSlotsOnly() {
		// The last two arguments are 0 and 90, giving positive vx and no vz, with alpha above 0
		// for a live blast.
		game.addBlast(Blast.MAGIC, 0, 0, 0, 0, 90);
		Blast east = game.blasts[0];
		assertTrue(east.vx > 0);
		assertEquals(0, east.vz, 0.001);
		assertTrue(east.alpha > 0);
		// With 45 and 0 the blast gets negative vy and vz: it dips and heads toward -z.
		game.addBlast(Blast.MAGIC, 0, 0, 0, 45, 0);
		assertTrue(game.blasts[1].vy < 0);
		assertTrue(game.blasts[1].vz < 0);
		// Seventy more fire blasts follow, yet slot 0 must still hold the magic blast, so a new
		// blast never takes a live slot.
		for (int b = 0; b < 70; b++) {
			game.addBlast(Blast.FIRE, 0, 0, 0, 0, 0);
		}
		assertEquals(Blast.MAGIC, game.blasts[0].type);
		// Once the blast in slot 0 is killed, the next blast lands there.
		east.kill();
		game.addBlast(Blast.ARROW, 5, 6, 7, 0, 180);
		assertEquals(Blast.ARROW, game.blasts[0].type);
	}

	@Test
	public void particlesTakeSpentSlots() {
		// Only two slots, so the third particle has to reuse one.
		game.maxParticles = 2;
		game.pars = new Particle[] { new Particle(), new Particle() };
		game.addParticle(Particle.SPLASH, 1, 2, 3);
		game.addParticle(Particle.FIRE, 1, 2, 3);
		// The splash in slot 0 gets an upward vy.
		assertTrue(game.pars[0].vy > 0);
		// Alpha 0 marks slot 0 as spent, so the smoke must go there while the fire stays in slot
		// 1.
		game.pars[0].alpha = 0;
		game.addParticle(Particle.SMOKE, 4, 5, 6);
		assertEquals(Particle.SMOKE, game.pars[0].type);
		assertEquals(Particle.FIRE, game.pars[1].type);
	}

	/** Solid rock with no things or entities, as generation starts from. */
	private void rock() {
		for (int[][] column : game.map) {
			for (int[] cell : column) {
				cell[0] = 1;
				cell[1] = 255;
				cell[4] = 0;
			}
		}
		// aMazeCountsEachSurvivingEnemyOnce counts ents up to lastEnt, so zeroing it keeps earlier
		// runs out of the count.
		game.lastEnt = 0;
	}

	@Test
	public void dungeonsOfEveryLevelStayOnTheMap() {
		// Levels 1 to 40, each seeded with its own number so a failing level repeats. The centre
		// tile must end up below the rock height 255.
		for (int level = 1; level <= 40; level++) {
			Maths.getInstance().rnd = new Random(level);
			rock();
			new GenDungeon(game).genMap(level);
			assertTrue(game.map[game.mapWidth / 2][game.mapDepth / 2][1] < 255);
		}
	}

	@Test
	public void aNewRoomOverlapsAnEarlierOneAcrossItsWholeWidth() throws Exception {
		GenDungeon dungeon = new GenDungeon(game);
		// Installs a plot whose only marked cell is (10, 7).
		Field plot = GenDungeon.class.getDeclaredField("roomPlot");
		plot.setAccessible(true);
		int[][] roomPlot = new int[game.mapWidth][game.mapDepth];
		roomPlot[10][7] = 1;
		plot.set(dungeon, roomPlot);
		// The marked cell sits at z = 7, three cells from the room's centre at z = 10, so only a
		// check across the full width finds it.
		Method roomExists = GenDungeon.class.getDeclaredMethod("roomExists", int.class, int.class, int.class, int.class);
		roomExists.setAccessible(true);
		// two cells long in x, eight wide in z: z runs from 6 to 13
		assertTrue((Boolean) roomExists.invoke(dungeon, 10, 10, 2, 8));
	}

	@Test
	public void aMazeCountsEachSurvivingEnemyOnce() {
		// levelNumber, the seed and the genMap argument are all 3, so the generated maze repeats.
		game.player.levelNumber = 3;
		Maths.getInstance().rnd = new Random(3);
		rock();
		new GenMaze(game).genMap(3);
		int live = 0;
		// Slots below lastEnt may be null, and only non-null ones count as live.
		for (int e = 0; e < game.lastEnt; e++) {
			if (game.ents[e] != null) {
				live++;
			}
		}
		assertTrue(live > 0);
		// enemies must match the entities that survive generation, with none left out and none
		// counted twice.
		assertEquals(live, game.enemies);
	}
}

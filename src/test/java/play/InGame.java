package play;

import model.Game;
import model.Player;

import org.junit.After;
import org.junit.Before;

/** A test that starts the game on its main menu before each case and closes it after. */
public abstract class InGame {

	protected Game game;
	protected Player player;
	/** The centre tile, where maps put the player. */
	protected int cx, cz;

	@Before
	public void startGame() throws Exception {
		GameRun.start();
		game = GameRun.game;
		player = game.player;
		// Computed again for each case from the map size.
		cx = game.mapWidth / 2;
		cz = game.mapDepth / 2;
	}

	/** A blank map with the player at its centre facing -z, in play. */
	protected void play() {
		game.newMap();
		// 5 is the state the tests check for while playing.
		game.setState(5);
		GameRun.frames(5);
	}

	@After
	public void stopGame() {
		GameRun.stop();
	}
}

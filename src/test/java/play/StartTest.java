/*
 * Checks what GameRun.start leaves behind. The main menu is showing, the window is titled with the
 * appName string, the renderer's private mainShader is linked and the player stands on the floor.
 * The remaining cases check the icon loader and the main menu's Escape, quit and help buttons.
 */
package play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.lwjgl.opengl.GL20.GL_LINK_STATUS;
import static org.lwjgl.opengl.GL20.glGetProgrami;

import containers.Shader;
import containers.Strings;

import helpers.IconLoader;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.lwjgl.opengl.Display;

public class StartTest extends InGame {

	@Test
	public void opensOnTheMainMenuWithItsShaderLinked() throws Exception {
		assertEquals(1, game.getState());
		assertEquals(0, game.getMenuState());
		assertEquals(Strings.getInstance().sMap.get("appName"), Display.getTitle());
		// mainShader is private, so its program id is read by reflection.
		Field shader = com.Renderer.class.getDeclaredField("mainShader");
		shader.setAccessible(true);
		// A link status of 1 is GL_TRUE.
		assertEquals(1, glGetProgrami(((Shader) shader.get(GameRun.render)).id, GL_LINK_STATUS));
		// the world behind the menu: a map with the player standing in it
		int floor = game.map[(int) (game.player.x / 64)][(int) (game.player.z / 64)][1];
		// The player's y is the floor of his tile times tileHeight.
		assertEquals(floor * game.tileHeight, game.player.y, 0.01);
	}

	@Test
	public void iconLoaderGivesSquareRgbaIcons() throws Exception {
		ByteBuffer[] icons = IconLoader.getInstance().load("res/drawables/ic_launcher.png");
		// Three icons: the first is 16 pixels square and the last 128, at four bytes per pixel.
		assertEquals(3, icons.length);
		assertEquals(16 * 16 * 4, icons[0].remaining());
		assertEquals(128 * 128 * 4, icons[2].remaining());
	}

	@Test
	public void escapeOnTheMainMenuQuits() {
		GameRun.press(KeyEvent.VK_ESCAPE);
		assertFalse(game.isRunning());
	}

	@Test
	public void quitButtonQuits() {
		GameRun.click(200, 538);
		assertFalse(game.isRunning());
	}

	@Test
	public void helpOpensAndBackReturns() {
		// Help sets menu state 2, and Back at y 530 returns to 0 without quitting.
		GameRun.click(200, 506);
		assertEquals(2, game.getMenuState());
		GameRun.click(200, 530);
		assertEquals(0, game.getMenuState());
		assertTrue(game.isRunning());
	}
}

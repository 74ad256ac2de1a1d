/*
 * Saves a running game on its own thread into three files under user/: a PNG map image, a
 * comma-separated entity list and a player file of one value per line. run creates the directory,
 * calls writeMap and then writes the player and timer values in a fixed order, each ending in
 * CRLF. After that it shows a message and plays the save sound. writeMap is static and takes both
 * output paths as parameters. Any exception is printed and reported as a game message, not thrown.
 */
package com;

import containers.Audios;
import containers.Strings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import model.Entity;
import model.Game;

public class SaveThread extends Thread {

	private final Game gameHandle;
	
	public SaveThread(Game game) {
		this.gameHandle = game;
	}
	
	@Override
	public void run() {
		
		try {
			// save game state
			// create the user directory (does nothing if it already exists)
			File file = new File("user/");
			file.mkdirs();

			writeMap(gameHandle, "user/saveM.sav", "user/saveE.sav");

			// save player variables
			file = new File("user/saveP.sav");
			// The order of these writes is the file layout: each value is its decimal text on its
			// own CRLF-terminated line.
			FileOutputStream fop = new FileOutputStream(file);
			fop.write((gameHandle.player.inMap + "\r\n").getBytes());
			fop.write((gameHandle.player.levelNumber + "\r\n").getBytes());
			fop.write((gameHandle.player.health + "\r\n").getBytes());
			fop.write((gameHandle.player.mana + "\r\n").getBytes());
			fop.write((gameHandle.player.x + "\r\n").getBytes());
			fop.write((gameHandle.player.y + "\r\n").getBytes());
			fop.write((gameHandle.player.z + "\r\n").getBytes());
			fop.write((gameHandle.player.ax + "\r\n").getBytes());
			fop.write((gameHandle.player.ay + "\r\n").getBytes());
			fop.write((gameHandle.player.az + "\r\n").getBytes());
			fop.write((gameHandle.levelSeconds + "\r\n").getBytes());
			fop.write((gameHandle.totalSeconds + "\r\n").getBytes());
			fop.write((gameHandle.player.kills + "\r\n").getBytes());
			fop.write((gameHandle.player.pickups + "\r\n").getBytes());
			fop.write((gameHandle.player.secrets + "\r\n").getBytes());
			fop.write((gameHandle.player.difficulty + "\r\n").getBytes());
			// Items follow the fixed values, one per line, so the file's line count grows with the
			// length of the items array.
			for (int i = 0; i < gameHandle.player.items.length; i++) {
				fop.write((Integer.toString(gameHandle.player.items[i]) + "\r\n").getBytes());
			}
			fop.close();

			// Reached only if every write above succeeded; any exception skips the message and the
			// sound and goes to the catch.
			gameHandle.player.newMessage(Strings.getInstance().sMap.get("saved"), 1, 0.5f, 0);
			Audios.getInstance().play(Audios.getInstance().save);
		} catch (Exception e) {
			e.printStackTrace();
			gameHandle.newMessage("Error saving game");
		}
	}


	/**
	 * Writes the map as an image of four quadrants and the entities a line each; maps are saved the
	 * same way.
	 */
	public static void writeMap(Game gameHandle, String mapPath, String entPath) throws IOException {
		// create a "screenshot"
		BufferedImage bufferedImage = new BufferedImage(gameHandle.mapWidth * 2, gameHandle.mapDepth * 2, BufferedImage.TYPE_INT_ARGB);
		// The image is twice the map size in each direction, and each quadrant holds one layer per
		// cell: top-left layer 1, top-right layer 2, bottom-left layer 0 as tile colours and
		// bottom-right layer 4 as thing colours.
		for (int i = 0; i < gameHandle.mapWidth; i++) {
			for (int j = 0; j < gameHandle.mapDepth; j++) {
				// The layer value is copied into red, green and blue with full alpha, so 0x40
				// becomes 0xFF404040; values above 0xFF would spill into the neighbouring
				// channels.
				int colour = 0xff000000 | (gameHandle.map[i][j][1] << 16) | (gameHandle.map[i][j][1] << 8) | gameHandle.map[i][j][1];
				bufferedImage.setRGB(i, j, colour);
			}
		}
		for (int i = 0; i < gameHandle.mapWidth; i++) {
			for (int j = 0; j < gameHandle.mapDepth; j++) {
				int colour = 0xff000000 | (gameHandle.map[i][j][2] << 16) | (gameHandle.map[i][j][2] << 8) | gameHandle.map[i][j][2];
				// The x offset of mapWidth places layer 2 in the right half.
				bufferedImage.setRGB(gameHandle.mapWidth + i, j, colour);
			}
		}
		for (int i = 0; i < gameHandle.mapWidth; i++) {
			for (int j = 0; j < gameHandle.mapDepth; j++) {
				// The y offset of mapDepth places this layer in the bottom half.
				bufferedImage.setRGB(i, gameHandle.mapDepth + j, Game.colFromTile(gameHandle.map[i][j][0]));
			}
		}
		for (int i = 0; i < gameHandle.mapWidth; i++) {
			for (int j = 0; j < gameHandle.mapDepth; j++) {
				bufferedImage.setRGB(gameHandle.mapWidth + i, gameHandle.mapDepth + j, Game.colFromThing(gameHandle.map[i][j][4]));
			}
		}
		ImageIO.write(bufferedImage, "png", new File(mapPath));

		// save entity list
		try (FileOutputStream fop = new FileOutputStream(entPath)) {
			// Only slots below lastEnt are written and null slots are skipped; each line is
			// type,x,y,z,health with a trailing comma before CRLF.
			for (int e = 0; e < gameHandle.lastEnt; e++) {
				Entity ent = gameHandle.ents[e];
				if (ent != null) {
					fop.write((ent.type + "," + ent.x + "," + ent.y + "," + ent.z + "," + ent.health + "," + "\r\n").getBytes());
				}
			}
		}
	}

}

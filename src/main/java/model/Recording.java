/*
 * Records and replays player movement as a list of Timestamp samples, taking at most one sample
 * each time more than INTERVAL milliseconds have passed. The first constructor starts an empty
 * list for record, and stop writes it as one comma-separated line per sample under
 * res/raw/recordings. The second loads such a file for play, which pushes one sample per interval
 * into the Player and Input and advances position until hasEnded is true.
 */
package model;

import helpers.Input;
import helpers.Maths;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Recording
{
	/**
	 * Milliseconds between samples, used by both record and play so replay runs at roughly the
	 * recorded pace.
	 */
	private final static int INTERVAL = 10;

	public boolean needsSaved;
	public int number;
	private int position;
	private long lastRecord;
	private String fileName;
	private final Player player;
	public List<Timestamp> timestamps;

	public Recording(Player player, String fileName)
	{
		this.player = player;
		this.fileName = fileName;
		needsSaved = true;
		timestamps = new ArrayList<>();
	}

	public Recording(Game gameHandle, String fileName, int number)
	{
		this.player = gameHandle.player;
		this.number = number;
		timestamps = new ArrayList<>();

		// Each line holds six floats for position and angles, then the item id, then 1 if
		// attacking, the same field order that Timestamp.toString writes.
		File file = new File("res/raw/recordings/" + fileName + ".rec");
		if (file.exists())
		{
			try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(file))))
			{
				while (dis.available() != 0)
				{
					String str = dis.readLine();
					List<String> entries = Arrays.asList(str.split("\\s*,\\s*"));
					timestamps.add(new Timestamp(Maths.getInstance().parseInt(entries.get(7)) == 1, Maths.getInstance().parseInt(entries.get(6)), Float.parseFloat(entries.get(0)), Float.parseFloat(entries.get(1)), Float.parseFloat(entries.get(2)), Float.parseFloat(entries.get(3)), Float.parseFloat(entries.get(4)), Float.parseFloat(entries.get(5))));
				}
			}
			catch (IOException e)
			{
				gameHandle.newMessage("Error loading recording");
			}
			catch (ArrayIndexOutOfBoundsException | NumberFormatException e)
			{
				// Caught when a line has fewer than 8 fields or a value that is not a number.
				gameHandle.newMessage("Invalid item provided");
			}
		}
		else
		{
			gameHandle.newMessage("Recording not found");
		}
	}

	public void record()
	{
		if (System.currentTimeMillis() > lastRecord + INTERVAL)
		{
			lastRecord = System.currentTimeMillis();
			timestamps.add(new Timestamp(Input.getInstance().attacking, player.item, player.x, player.y, player.z, player.ax, player.ay, player.az));
		}
	}

	public void play()
	{
		if (position < timestamps.size())
		{
			if (System.currentTimeMillis() > lastRecord + INTERVAL)
			{
				lastRecord = System.currentTimeMillis();
				// Only x, y, z, ax and ay are restored, and az is not. The player is given one of
				// the recorded item when it has none, so update does not switch away from it.
				Input.getInstance().attacking = timestamps.get(position).fired;
				player.item = timestamps.get(position).wep;
				if (player.checkItem(player.item) <= 0)
				{
					player.items[player.item] = 1;
				}
				player.x = timestamps.get(position).x;
				player.y = timestamps.get(position).y;
				player.z = timestamps.get(position).z;
				player.ax = timestamps.get(position).ax;
				player.ay = timestamps.get(position).ay;
				position++;
			}
		}
	}

	public void stop()
	{
		try
		{
			// mkdirs creates the recordings folder first so the FileOutputStream can open the
			// file; lines end in "\r\n", which readLine accepts on loading.
			File file = new File("res/raw/recordings/");
			file.mkdirs();
			file = new File("res/raw/recordings/" + fileName + ".rec");
			FileOutputStream fop = new FileOutputStream(file);
			for (Timestamp t : timestamps)
			{
				fop.write((t + "\r\n").getBytes());
			}
			fop.close();
		}
		catch (IOException e)
		{
			System.err.println("Could not save recording");
		}
	}

	public boolean hasEnded()
	{
		// Playback ends when the player dies or every sample has been used.
		return player.health <= 0 || position >= timestamps.size();
	}
}

/*
 * Turns one image file into three square window icons, 16, 32 and 128 pixels, in the order SIZES
 * lists them. Each icon is stretched from the whole image, then packed row by row into an RGBA
 * byte buffer that is ready to read. One lazily created instance serves every caller.
 */
package helpers;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

import org.lwjgl.BufferUtils;

/**
 * Reads a PNG into the square RGBA icons, 16, 32 and 128 pixels, that Display.setIcon takes.
 */
public class IconLoader {

	private static IconLoader instance;

	private static final int[] SIZES = { 16, 32, 128 };

	private IconLoader() {
	}

	public static IconLoader getInstance() {
		if (instance == null) {
			instance = new IconLoader();
		}
		return instance;
	}

	public ByteBuffer[] load(String path) throws IOException {
		BufferedImage img = ImageIO.read(new File(path));
		// ImageIO.read returns null when no installed reader accepts the file, so that case
		// becomes an IOException like a failed read.
		if (img == null) {
			throw new IOException("Not an image: " + path);
		}
		ByteBuffer[] icons = new ByteBuffer[SIZES.length];
		for (int s = 0; s < SIZES.length; s++) {
			int size = SIZES[s];
			BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = scaled.createGraphics();
			// Giving both width and height stretches the whole image to size by size, ignoring its
			// aspect ratio.
			g.drawImage(img, 0, 0, size, size, null);
			g.dispose();
			ByteBuffer buffer = BufferUtils.createByteBuffer(size * size * 4);
			for (int j = 0; j < size; j++) {
				for (int i = 0; i < size; i++) {
					int pixel = scaled.getRGB(i, j);
					// getRGB packs ARGB into one int; the bytes are written R, G, B, then A, so
					// 0x80FF0000 becomes FF 00 00 80.
					buffer.put((byte) ((pixel >> 16) & 0xFF));
					buffer.put((byte) ((pixel >> 8) & 0xFF));
					buffer.put((byte) (pixel & 0xFF));
					buffer.put((byte) ((pixel >> 24) & 0xFF));
				}
			}
			// flip sets the limit to the size*size*4 bytes written and the position to 0, so
			// readers start at the first pixel.
			buffer.flip();
			icons[s] = buffer;
		}
		return icons;
	}
}

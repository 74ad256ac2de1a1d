/*
 * Draws one textured rectangle with legacy OpenGL immediate-mode calls, sized by the draw
 * dimensions given at construction and shifted by a fixed pixel offset. Each draw method resets
 * the current matrix, translates to the target point plus offset, binds the texture, optionally
 * sets the tint colour, then emits four vertices in the order (0,0), (0,h), (w,h), (w,0), each
 * paired with its texture corner. The horizontal texture window comes from the frame index drawX,
 * which step advances and wraps, so calling step between draws changes which strip of the texture
 * is sampled. handlesLight decides whether the level or colour arguments tint the sprite or it is
 * drawn white.
 */
package helpers;

import org.lwjgl.opengl.GL11;

public class Sprite {
	/**
	 * When false, every tinting overload ignores its level or r, g, b arguments and uses white,
	 * passing through only alpha where one is given.
	 */
	private boolean handlesLight;

	/**
	 * Copied from the draw size in the constructor; used only as divisors in the source-rectangle
	 * draw to turn pixel coordinates into texture coordinates.
	 */
	private int imageWidth;
	private int imageHeight;
	private int offsetX;
	private int offsetY;

	/**
	 * Current frame index; the left texture coordinate is drawX * textureWidth, so frame 2 with
	 * textureWidth 1.0 samples u from 2.0 to 3.0.
	 */
	private float drawX;
	/**
	 * step resets drawX to 0 once it reaches this value.
	 */
	private float maxDrawX;
	private float drawWidth;
	private float drawHeight;
	/**
	 * Both set to 1.0 by the constructor, so one frame spans a full unit of texture space in each
	 * direction.
	 */
	private float textureWidth;
	private float textureHeight;

	public Sprite(int drawSize) {
		this(drawSize, drawSize, 0, 0, true);
	}

	public Sprite(int drawWidth, int drawHeight) {
		this(drawWidth, drawHeight, 0, 0, true);
	}

	/**
	 * The shorter constructors delegate here with zero offsets and handlesLight true; the image
	 * size always starts equal to the draw size.
	 */
	public Sprite(int drawWidth, int drawHeight, int offsetX, int offsetY, boolean handlesLight) {
		imageWidth = drawWidth;
		imageHeight = drawHeight;

		this.drawWidth = drawWidth;
		this.drawHeight = drawHeight;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.handlesLight = handlesLight;

		textureWidth = 1.0f;
		textureHeight = 1.0f;
	}
	
	/**
	 * The cast truncates toward zero, so 3.7 draws at 3 and -0.5 at 0.
	 */
	public void draw(int texture, float x, float y) {
		draw(texture, (int)x, (int)y);
	}

	/**
	 * Sets no colour, so the quad is tinted by whatever glColor the previous call left in place.
	 */
	public void draw(int texture, int x, int y) {
		// The identity is loaded before the push, so the pop restores identity rather than any
		// transform the caller had set; position comes only from x, y and the offsets.
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// The offsets are added to every draw, shifting the sprite relative to the point the
		// caller passes.
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	// draws the source rectangle (in image pixels) stretched to iWidth x iHeight
	public void draw(int texture, float x, float y, float iWidth, float iHeight, float srcx, float srcy, float sWidth, float sHeight) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		
		// Pixel values become texture coordinates: with imageWidth 64, srcx 16 and sWidth 32, segX
		// is 0.25 and segWidth 0.5, so u runs 0.25 to 0.75 and is stretched to iWidth; a zero
		// image size gives infinite or NaN coordinates since float division does not throw.
		float segX = (srcx / imageWidth) * textureWidth;
		float segY = (srcy / imageHeight) * textureHeight;
		float segWidth = (sWidth / imageWidth) * textureWidth;
		float segHeight = (sHeight / imageHeight) * textureHeight;

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(segX, segY);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(segX, segY + segHeight);
			GL11.glVertex2f(0, iHeight);

			GL11.glTexCoord2f(segX + segWidth, segY + segHeight);
			GL11.glVertex2f(iWidth, iHeight);

			GL11.glTexCoord2f(segX + segWidth, segY);
			GL11.glVertex2f(iWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}
	
	// draw the given fraction (width, height) of the texture
	public void drawSegment(int texture, int x, int y, float width, float height) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		// Forces opaque white so an earlier tint does not carry over.
		GL11.glColor4f(1, 1, 1, 1);
		
		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(0, height);
			GL11.glVertex2f(0, drawHeight * height);

			GL11.glTexCoord2f(width, height);
			GL11.glVertex2f(drawWidth * width, drawHeight * height);

			GL11.glTexCoord2f(width, 0);
			GL11.glVertex2f(drawWidth * width, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * Mirrors horizontally by swapping the x positions of the left and right vertices while
	 * keeping their texture coordinates, so the left screen edge shows the right edge of the
	 * frame.
	 */
	public void draw(int texture, float x, float y, boolean flipped) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		GL11.glColor4f(1, 1, 1, 1);
		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(flipped ? drawWidth : 0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? drawWidth : 0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? 0 : drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(flipped ? 0 : drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * With handlesLight, level scales all three colour channels equally, so 0.5 darkens the
	 * texture to half brightness at full opacity.
	 */
	public void draw(int texture, int x, int y, float level) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, 1);
		} else {
			GL11.glColor4f(1, 1, 1, 1);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	public void draw(int texture, int x, int y, float level, boolean flipped) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, 1);
		} else {
			GL11.glColor4f(1, 1, 1, 1);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(flipped ? drawWidth : 0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? drawWidth : 0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? 0 : drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(flipped ? 0 : drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * Alpha is applied in both branches, so fading works even for sprites that ignore lighting.
	 */
	public void draw(int texture, int x, int y, float level, float alpha) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, alpha);
		} else {
			GL11.glColor4f(1, 1, 1, alpha);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	public void drawScaled(int texture, float x, float y, float level, float alpha, float scale) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		// The size is always enlarged by 0.025 of the draw size: scale 1.0 turns a 32-pixel sprite
		// into 32.8 pixels, growing right and down from the translated corner because only the
		// vertices are scaled.
		scale += 0.025f;
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, alpha);
		} else {
			GL11.glColor4f(1, 1, 1, alpha);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(0, drawHeight * scale);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(drawWidth * scale, drawHeight * scale);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(drawWidth * scale, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	public void drawScaled(int texture, float x, float y, float level, float alpha, float scale, boolean flipped) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		scale += 0.025f;
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, alpha);
		} else {
			GL11.glColor4f(1, 1, 1, alpha);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			// Flipping swaps the scaled left and right x positions, so the mirrored quad covers
			// the same area as the unflipped one.
			GL11.glVertex2f(flipped ? drawWidth * scale : 0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? drawWidth * scale : 0, drawHeight * scale);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f((flipped ? 0 : drawWidth) * scale, drawHeight * scale);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f((flipped ? 0 : drawWidth) * scale, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	public void draw(int texture, int x, int y, float level, float alpha, boolean flipped) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(level, level, level, alpha);
		} else {
			GL11.glColor4f(1, 1, 1, alpha);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(flipped ? drawWidth : 0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? drawWidth : 0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(flipped ? 0 : drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(flipped ? 0 : drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * The r, g, b channels are used only with handlesLight; otherwise the sprite is drawn white at
	 * full alpha.
	 */
	public void draw(int texture, int x, int y, float r, float g, float b) {
		GL11.glLoadIdentity();
		GL11.glPushMatrix();
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL11.glTranslatef(x + offsetX, y + offsetY, 0);
		if (handlesLight) {
			GL11.glColor4f(r, g, b, 1.0f);
		} else {
			GL11.glColor4f(1, 1, 1, 1);
		}

		GL11.glBegin(GL11.GL_QUADS);
		{
			GL11.glTexCoord2f(drawX * textureWidth, 0);
			GL11.glVertex2f(0, 0);

			GL11.glTexCoord2f(drawX * textureWidth, textureHeight);
			GL11.glVertex2f(0, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, textureHeight);
			GL11.glVertex2f(drawWidth, drawHeight);

			GL11.glTexCoord2f(drawX * textureWidth + textureWidth, 0);
			GL11.glVertex2f(drawWidth, 0);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	/**
	 * Advances the animation by one frame; the next draw samples the following horizontal strip of
	 * the texture.
	 */
	public void step() {
		drawX += 1;

		// Using >= keeps drawX below maxDrawX for a positive limit: with maxDrawX 4 repeated calls
		// give 1, 2, 3, 0.
		if (drawX >= maxDrawX) {
			drawX = 0;
		}
	}
}

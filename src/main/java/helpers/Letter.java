/*
 * Draws one textured square glyph cut from a square sprite sheet using legacy OpenGL client
 * arrays. The constructor maps a grid cell to texture coordinates and stores vertices and
 * coordinates once in direct native-order float buffers; draw shifts the matrix, points GL at
 * those buffers, draws a four-vertex strip and shifts back.
 */
package helpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import static org.lwjgl.opengl.GL11.*;

class Letter {
  /**
   * Corners in strip order (0,0), (0,20), (20,0), (20,20); each texture pair built in the
   * constructor matches the same corner.
   */
  private float[] vertices = { 0, 0, 0, 0, LETTER_SIZE, 0, LETTER_SIZE, 0, 0,
      LETTER_SIZE, LETTER_SIZE, 0 };
  private float[] texes;
  private FloatBuffer vertexBuffer;
  private FloatBuffer textureBuffer;

  private static final float DRAW_SIZE = 20.0f;
  private static final float LETTER_SIZE = 20.0f;
  private static final float SHEET_SIZE = 512;

  public Letter(float x, float y) {
    x *= DRAW_SIZE;
    y *= DRAW_SIZE;
    // Cell (2, 1) gives x=40 and y=20, so u runs from 40/512 to 60/512 and v from 20/512 to
    // 40/512.
    this.texes = new float[] { x / SHEET_SIZE, y / SHEET_SIZE,
        x / SHEET_SIZE, (y + LETTER_SIZE) / SHEET_SIZE,
        (x + LETTER_SIZE) / SHEET_SIZE, y / SHEET_SIZE,
        (x + LETTER_SIZE) / SHEET_SIZE, (y + LETTER_SIZE) / SHEET_SIZE };

    ByteBuffer byteBuf = ByteBuffer.allocateDirect(this.vertices.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());

    this.vertexBuffer = byteBuf.asFloatBuffer();
    this.vertexBuffer.put(this.vertices);
    this.vertexBuffer.position(0);

    byteBuf = ByteBuffer.allocateDirect(this.texes.length * 4);
    byteBuf.order(ByteOrder.nativeOrder());

    this.textureBuffer = byteBuf.asFloatBuffer();
    this.textureBuffer.put(this.texes);
    this.textureBuffer.position(0);
  }

  public void draw(float xtrans, float ytrans) {
    glTranslatef(xtrans, ytrans, 0);
    glVertexPointer(3, 0, this.vertexBuffer);
    glTexCoordPointer(2, 0, this.textureBuffer);
    glDrawArrays(GL_TRIANGLE_STRIP, 0, this.vertices.length / 3);
    glTranslatef(-xtrans, -ytrans, 0);
  }
}

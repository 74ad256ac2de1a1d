/*
 * Textured rectangle drawn as a two-triangle strip, with an optional fade. Its size and texture
 * coordinates are packed once into direct native-order buffers that draw passes to OpenGL, and
 * draw also steps alpha toward 0 or 1 when the anim mode asks for it.
 */
package menus;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;

public class Picture extends Element {
	protected FloatBuffer vertexBuffer;
	protected FloatBuffer textureBuffer;
	protected float[] vertices;
	protected float[] texes;
	
	public static final int ALWAYS_DRAW = 0;
	public static final int FADE_OUT = 1;
	public static final int FADE_IN = 2;
	
	private int anim;
	protected float alpha;
	
	public int t;
	public int width;
	public int height;

	public Picture(){}
	
	public Picture(int t, int x, int y, int width, int height){
		this(t, x, y, width, height, 0);
	}
	public Picture(int t, int x, int y, int width, int height, int anim){
		this.t = t; 
		this.x = x; 
		this.y = y; 
		this.width = width; 
		this.height = height; 
		this.anim = anim;
		
		// Only FADE_IN starts transparent; ALWAYS_DRAW, FADE_OUT and any other value start at full
		// alpha.
		switch(this.anim){
		case FADE_IN:
			alpha = 0.0f;
			break;
		default:
			alpha = 1.0f;
			break;
		}
		
		// The corner order (0,0), (0,h), (w,0), (w,h) lets a triangle strip cover the rectangle
		// with two triangles; vertices.length / 3 gives 4.
		vertices = new float[]{	0, 0, 0,
								0, height, 0,
								width, 0, 0,
								width, height, 0};
		
		texes = new float[] { 0,0, 0,1, 1,0, 1,1 };
		
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		bb = ByteBuffer.allocateDirect(texes.length * 4);
		bb.order(ByteOrder.nativeOrder());
		textureBuffer = bb.asFloatBuffer();
		textureBuffer.put(texes);
		textureBuffer.position(0);
	}
	
	@Override
	public void draw(){
		GL11.glLoadIdentity();
		GL11.glBindTexture( GL11.GL_TEXTURE_2D, t );
		
		// Each draw moves alpha by 0.005, so a full fade takes about 200 draws; the step comes
		// before glColor4f so the new value is used in this draw.
		switch(anim){
		case FADE_OUT:
			if(alpha > 0.0f)	alpha -= 0.005f;
			break;
		case FADE_IN:
			if(alpha < 1.0f)	alpha += 0.005f;
			break;
		}

		GL11.glColor4f(1.0f, 1.0f, 1.0f, alpha);
		GL11.glTranslatef(x,y,0);
		GL11.glVertexPointer(3, 0, vertexBuffer);
		GL11.glTexCoordPointer(2, 0, textureBuffer);
		GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
	}
}

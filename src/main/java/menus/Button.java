/*
 * Menu button: a textured quad like Picture that also stores an action code and parameter, plus a
 * highlight flag that swaps in the matching high texture at draw time. The constructor builds the
 * four-vertex strip and its texture coordinates once into direct float buffers, and draw hands
 * those buffers to OpenGL on each call.
 */
package menus;

import containers.Textures;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.lwjgl.opengl.GL11;

public class Button extends Picture {
	public static final int DO_NOTHING = 0;
	public static final int CHANGE_STATE = 1;
	public static final int CHANGE_MENU_STATE = 2;
	public static final int LOWER_PREF = 3;
	public static final int RAISE_PREF = 4;
	public static final int SAVE_PREFS = 5;
	
	/**
	 * Set from outside; when true, draw binds the high variant of the low texture held in t.
	 */
	public boolean highlight;
	public int action;
	public int actionParam;
	
	public Button(){}
	
	public Button(int action, int actionParam, int x, int y, int width, int height){
		this(Textures.getInstance().buttonLow, action, actionParam, x, y, width, height);
	}
	
	public Button(int t, int action, int actionParam, int x, int y, int width, int height){
		this.t = t; 
		this.action = action; 
		this.actionParam = actionParam; 
		this.x = x; 
		this.y = y; 
		this.width = width; 
		this.height = height; 
		
		vertices = new float[]{	0, 0, 0,
								0, height, 0,
								width, 0, 0,
								width, height, 0};
		
		// The buttonLow2 texture is sampled only over v from 0 to 0.25, the first quarter of its
		// height; buttonLow uses the whole texture.
		if(t == Textures.getInstance().buttonLow)	texes = new float[] { 0,0, 0,1, 1,0, 1,1 };
		else if(t == Textures.getInstance().buttonLow2)	texes = new float[] { 0,0, 0,0.25f, 1,0, 1,0.25f };
		
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(vertices);
		// Rewind after put, since the pointer calls read from the buffer's position; left at 12
		// they would see no data.
		vertexBuffer.position(0);

		bb = ByteBuffer.allocateDirect(texes.length * 4);
		bb.order(ByteOrder.nativeOrder());
		textureBuffer = bb.asFloatBuffer();
		textureBuffer.put(texes);
		textureBuffer.position(0);
	}
	
	@Override
	public void draw(){
		// Resets the matrix so this button's translate starts from the origin instead of adding to
		// the previous element's offset.
		GL11.glLoadIdentity();
		if(highlight){
			if(t == Textures.getInstance().buttonLow)	GL11.glBindTexture( GL11.GL_TEXTURE_2D, Textures.getInstance().buttonHigh );
			else if(t == Textures.getInstance().buttonLow2)	GL11.glBindTexture( GL11.GL_TEXTURE_2D, Textures.getInstance().buttonHigh2 );
		}else{
			GL11.glBindTexture( GL11.GL_TEXTURE_2D, t );
		}
		
		GL11.glTranslatef(x,y,0);
		GL11.glVertexPointer(3, 0, vertexBuffer);
		GL11.glTexCoordPointer(2, 0, textureBuffer);
		GL11.glDrawArrays(GL11.GL_TRIANGLE_STRIP, 0, vertices.length / 3);
	}
}

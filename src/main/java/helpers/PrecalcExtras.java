package helpers;

import containers.Shader;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import model.Camera;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;

/**
 * Singleton holding four quad VAOs (torch, particle, blast, flat) that share one vertex layout and
 * one 6-index element list; init must run with a current GL context before any draw call.
 */
public class PrecalcExtras {
	private static PrecalcExtras instance;
	public int quadCount;
	public int indicesVBO;
	public int indicesCount;
	public int torch;
	public int particle;
	public int blast;
	public int flat;
	private Vector3f drawPos;
	private Matrix4f modelMatrix;
	private FloatBuffer matrix44Buffer;
	private Shader shader;
	
	private PrecalcExtras() {}
	
	public static PrecalcExtras getInstance() {
		if (instance == null)
			instance = new PrecalcExtras();
		return instance;
	}

	public void init(int preCalcSize, Shader shader) {
		this.shader = shader;

		// Setup quad indices
		byte[] indices = new byte[] { 3, 2, 0, 0, 1, 3 };
		// Six byte indices make two triangles, 3-2-0 and 0-1-3, over the four corners v0..v3;
		// draws read them as GL_UNSIGNED_BYTE, so index values must stay below 256.
		indicesCount = indices.length;
		ByteBuffer indicesBuffer = BufferUtils.createByteBuffer(indicesCount);
		indicesBuffer.put(indices);
		indicesBuffer.flip();
		
		drawPos = new Vector3f();
		modelMatrix = new Matrix4f();
		matrix44Buffer = BufferUtils.createFloatBuffer(16);

		// create torch
		int halfPreCalcSize = preCalcSize / 2;
		Vertex v0 = new Vertex();
		v0.setXYZ(-halfPreCalcSize / 2, halfPreCalcSize / 2, 0);
		v0.setRGBA(0, 0, 0, 0);
		// U runs 1 to 0 as x goes from negative to positive, and V is 0 on the higher-y edge, so
		// the texture is mirrored horizontally relative to x; the camera-facing rotation in
		// drawTorch accounts for viewing from the opposite side.
		v0.setUV(1, 1);
		Vertex v1 = new Vertex();
		// The top edge is preCalcSize minus a quarter of it, so the torch quad is half of
		// preCalcSize tall and floats a quarter of preCalcSize above its origin.
		v1.setXYZ(-halfPreCalcSize / 2, preCalcSize - (halfPreCalcSize / 2), 0);
		v1.setRGBA(0, 0, 0, 0);
		v1.setUV(1, 0);
		Vertex v2 = new Vertex();
		v2.setXYZ(halfPreCalcSize / 2, halfPreCalcSize / 2, 0);
		v2.setRGBA(0, 0, 0, 0);
		v2.setUV(0, 1);
		Vertex  v3 = new Vertex();
		v3.setXYZ(halfPreCalcSize / 2, preCalcSize - (halfPreCalcSize / 2), 0);
		v3.setRGBA(0, 0, 0, 0);
		v3.setUV(0, 0);
		Vertex[] quad = new Vertex[] { v0, v1, v2, v3 };

		// Put each 'Vertex' in one FloatBuffer
		FloatBuffer verticesBuffer = BufferUtils.createFloatBuffer(quad.length * (4 + 4 + 2));
		for (Vertex v : quad) {
			// Add position, color and texture floats to the buffer
			verticesBuffer.put(v.getXYZW());
			verticesBuffer.put(v.getRGBA());
			verticesBuffer.put(v.getUV());
		}
		verticesBuffer.flip();

		// OpenGL expects to draw vertices in counter clockwise order by default
		torch = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(torch);
		int vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
		// Specify Vertex Pointer
		int positionAttribute = 0;
		// Stride is 40 bytes, 10 floats per vertex: 4 position, 4 color, 2 UV. Color starts at
		// byte 16 and UV at byte 32; changing the Vertex float order or counts must change these
		// offsets and the buffer size together.
		GL20.glVertexAttribPointer(positionAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 0);
		int colorAttribute = 1;
		GL20.glVertexAttribPointer(colorAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * 4);
		// texturePointer
		int textureAttribute = 2;
		GL20.glVertexAttribPointer(textureAttribute, 2, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * (4 + 4));

		// The VAO is unbound before the element buffer is created, so this VAO does not capture
		// the element binding; draw calls bind indicesVBO explicitly after binding the VAO.
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		
		indicesVBO = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// create particle
		v0 = new Vertex();
		// Particle quad is fixed at 8 by 8 units, centered on the origin in the XY plane,
		// independent of preCalcSize; size at draw time comes from the scale argument.
		v0.setXYZ(-4, -4, 0);
		v0.setRGBA(0, 0, 0, 0);
		v0.setUV(1, 1);
		v1 = new Vertex();
		v1.setXYZ(-4, 4, 0);
		v1.setRGBA(0, 0, 0, 0);
		v1.setUV(1, 0);
		v2 = new Vertex();
		v2.setXYZ(4, -4, 0);
		v2.setRGBA(0, 0, 0, 0);
		v2.setUV(0, 1);
		v3 = new Vertex();
		v3.setXYZ(4, 4, 0);
		v3.setRGBA(0, 0, 0, 0);
		v3.setUV(0, 0);
		quad = new Vertex[] { v0, v1, v2, v3 };

		// Put each 'Vertex' in one FloatBuffer
		verticesBuffer = BufferUtils.createFloatBuffer(quad.length * (4 + 4 + 2));
		for (Vertex v : quad) {
			// Add position, color and texture floats to the buffer
			verticesBuffer.put(v.getXYZW());
			verticesBuffer.put(v.getRGBA());
			verticesBuffer.put(v.getUV());
		}
		verticesBuffer.flip();

		// OpenGL expects to draw vertices in counter clockwise order by default
		particle = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(particle);
		vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
		// Specify Vertex Pointer
		positionAttribute = 0;
		GL20.glVertexAttribPointer(positionAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 0);
		colorAttribute = 1;
		GL20.glVertexAttribPointer(colorAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * 4);
		// texturePointer
		textureAttribute = 2;
		GL20.glVertexAttribPointer(textureAttribute, 2, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * (4 + 4));

		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		
		// indicesVBO is regenerated for each quad, so after init it holds the last of the four
		// buffers; every draw method binds that one, which works because all four index buffers
		// hold the same six bytes.
		indicesVBO = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// create blast
		v0 = new Vertex();
		// Blast quad is fixed at 64 by 64 units, centered in the XY plane.
		v0.setXYZ(-32, -32, 0);
		v0.setRGBA(0, 0, 0, 0);
		v0.setUV(1, 1);
		v1 = new Vertex();
		v1.setXYZ(-32, 32, 0);
		v1.setRGBA(0, 0, 0, 0);
		v1.setUV(1, 0);
		v2 = new Vertex();
		v2.setXYZ(32, -32, 0);
		v2.setRGBA(0, 0, 0, 0);
		v2.setUV(0, 1);
		v3 = new Vertex();
		v3.setXYZ(32, 32, 0);
		v3.setRGBA(0, 0, 0, 0);
		v3.setUV(0, 0);
		quad = new Vertex[] { v0, v1, v2, v3 };

		// Put each 'Vertex' in one FloatBuffer
		verticesBuffer = BufferUtils.createFloatBuffer(quad.length * (4 + 4 + 2));
		for (Vertex v : quad) {
			// Add position, color and texture floats to the buffer
			verticesBuffer.put(v.getXYZW());
			verticesBuffer.put(v.getRGBA());
			verticesBuffer.put(v.getUV());
		}
		verticesBuffer.flip();

		// OpenGL expects to draw vertices in counter clockwise order by default
		blast = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(blast);
		vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
		// Specify Vertex Pointer
		positionAttribute = 0;
		GL20.glVertexAttribPointer(positionAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 0);
		colorAttribute = 1;
		GL20.glVertexAttribPointer(colorAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * 4);
		// texturePointer
		textureAttribute = 2;
		GL20.glVertexAttribPointer(textureAttribute, 2, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * (4 + 4));

		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		
		indicesVBO = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		// create flat
		v0 = new Vertex();
		// Flat quad lies in the XZ plane at y 0, spanning preCalcSize on each side; with
		// preCalcSize 64 it covers -32..32 on x and z.
		v0.setXYZ(-halfPreCalcSize, 0, -halfPreCalcSize);
		v0.setRGBA(0, 0, 0, 0);
		v0.setUV(1, 1);
		v1 = new Vertex();
		v1.setXYZ(-halfPreCalcSize, 0, halfPreCalcSize);
		v1.setRGBA(0, 0, 0, 0);
		v1.setUV(1, 0);
		v2 = new Vertex();
		v2.setXYZ(halfPreCalcSize, 0, -halfPreCalcSize);
		v2.setRGBA(0, 0, 0, 0);
		v2.setUV(0, 1);
		v3 = new Vertex();
		v3.setXYZ(halfPreCalcSize, 0, halfPreCalcSize);
		v3.setRGBA(0, 0, 0, 0);
		v3.setUV(0, 0);
		quad = new Vertex[] { v0, v1, v2, v3 };

		// Put each 'Vertex' in one FloatBuffer
		verticesBuffer = BufferUtils.createFloatBuffer(quad.length * (4 + 4 + 2));
		for (Vertex v : quad) {
			// Add position, color and texture floats to the buffer
			verticesBuffer.put(v.getXYZW());
			verticesBuffer.put(v.getRGBA());
			verticesBuffer.put(v.getUV());
		}
		verticesBuffer.flip();

		// OpenGL expects to draw vertices in counter clockwise order by default
		flat = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(flat);
		vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
		// Specify Vertex Pointer
		positionAttribute = 0;
		GL20.glVertexAttribPointer(positionAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 0);
		colorAttribute = 1;
		GL20.glVertexAttribPointer(colorAttribute, 4, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * 4);
		// texturePointer
		textureAttribute = 2;
		GL20.glVertexAttribPointer(textureAttribute, 2, GL11.GL_FLOAT, false, 4 * (4 + 4 + 2), 4 * (4 + 4));

		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		
		indicesVBO = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
	}

	/**
	 * Draws the torch quad at a world position, turned about Y to face the camera heading only, so
	 * it stays upright. Texture t is bound to unit 0; quadCount is incremented per call and never
	 * reset here.
	 */
	public void drawTorch(int t, float x, float y, float z) {
		// A new identity matrix each call, because translate and rotate below accumulate into
		// modelMatrix in place.
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		// 180 minus the camera yaw in degrees, converted with radValf, turns the quad's front
		// toward the camera.
		Matrix4f.rotate((180.0f - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0f, 1f, 0f), modelMatrix, modelMatrix);
	
		// Upload matrices to the uniform variables
		modelMatrix.store(matrix44Buffer);
		// store leaves the buffer position at 16; flip rewinds it so all 16 floats are uploaded.
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(torch);
		// Attribute arrays are enabled per draw and disabled after, so each draw leaves no enabled
		// arrays behind for other code.
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Billboard draw: unlike drawTorch, also tilts about X by the camera pitch, so the quad faces
	 * the camera fully. The light map flag is turned off for this draw and then set back to 1, not
	 * restored to any earlier value.
	 */
	public void drawParticle(int t, float x, float y, float z, float scale) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		// drawPos is reused as the scale vector after translation; the order translate, scale,
		// rotate means rotation and scale apply in the quad's local space and scale does not move
		// the position.
		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);
		Matrix4f.rotate((180.0f - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0f, 1f, 0f), modelMatrix, modelMatrix);
		Matrix4f.rotate((Camera.getInstance().ax) * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), modelMatrix, modelMatrix);
	
		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(particle);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}

	/**
	 * Same as the billboard drawParticle but with explicit angles in degrees, applied in order X,
	 * Y, Z in local space, ignoring the camera.
	 */
	public void drawParticle(int t, float x, float y, float z, float scale, float ax, float ay, float az) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);
		Matrix4f.rotate(ax * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), modelMatrix, modelMatrix);
		Matrix4f.rotate(ay * Maths.getInstance().radValf, new Vector3f(0f, 1f, 0f), modelMatrix, modelMatrix);
		Matrix4f.rotate(az * Maths.getInstance().radValf, new Vector3f(0f, 0f, 1f), modelMatrix, modelMatrix);
	
		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(particle);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}

	/**
	 * Billboard like drawParticle, using the larger blast quad.
	 */
	public void drawBlast(int t, float x, float y, float z, float scale) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);
		Matrix4f.rotate((180.0f - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0f, 1f, 0f), modelMatrix, modelMatrix);
		Matrix4f.rotate((Camera.getInstance().ax) * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), modelMatrix, modelMatrix);
	
		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(blast);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}

	/**
	 * Draws the flat quad flipped 180 degrees about X so its face points downward, without scale.
	 */
	public void drawSky(int t, float x, float y, float z) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		// Half a turn about X turns the XZ-plane quad to face down and also flips its Z axis.
		Matrix4f.rotate((180f) * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), modelMatrix, modelMatrix);
		
		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(flat);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}

	/**
	 * Draws the flat quad with translation only, no rotation or scale.
	 */
	public void drawCrosshair(int t, float x, float y, float z) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(flat);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}

	/**
	 * The scale argument is not applied here; the quad is drawn at the flat quad's full size.
	 */
	public void drawBlob(int t, float x, float y, float z, float scale) {
		GL20.glUniform1i(shader.useLightMapLoc, 0);
		
		modelMatrix = new Matrix4f();
		drawPos.x = x;
		drawPos.y = y;
		drawPos.z = z;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);
		
		// A 1-degree tilt about X rather than none.
		Matrix4f.rotate((1) * Maths.getInstance().radValf, new Vector3f(1f, 0f, 0f), modelMatrix, modelMatrix);
		
		// Upload matrix to the uniform variables
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);
	
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		// Bind the texture
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, t);
		
		// Bind to the VAO that has all the information about the vertices
		GL30.glBindVertexArray(flat);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		
		// Bind to the index VBO that has all the information about the order of the vertices
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		// Put everything back to default (deselect)
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
	
		GL20.glUniform1i(shader.useLightMapLoc, 1);
		
		quadCount++;
	}
}

/*
 * Builds a set of textured quads on the GPU once, then draws them one at a time, each with its own
 * model matrix. init fills one vertex buffer and VAO per quad: a full-texture upright quad, 256
 * upright quads of growing height, and grids of floor-plane and upright quads whose UVs each cover
 * one 32-pixel cell of a 256- or 512-wide texture, all sharing six indices. Each draw method
 * rebuilds modelMatrix, uploads it through the shader's modelMatrixLocation, binds a texture and
 * one VAO, draws two triangles and adds to quadCount. init must run with a GL context current, and
 * the shader's program must be in use, before any draw call.
 */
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

public class Precalcs {
	private static Precalcs	instance  = null;

	private Precalcs() { }

	/**
	 * Creates the instance on the first call and returns that same object afterwards; it does not
	 * call init, so GPU data exists only after a separate init call.
	 */
	public static Precalcs getInstance() {
		if (instance == null) {
			instance = new Precalcs();
		}
		return instance;
	}

	/**
	 * Number of entries built in walls, so preCalcIndex for drawWall must be 0 to 255.
	 */
	private final int	PRECALC_NUMBER  = 256;
	// VAOs
	public int			wall;
	/**
	 * VAO ids by step i, where quad i is preCalcInterval * i units tall and its texture v runs
	 * from 0 to i / 8.
	 */
	private int[]	walls;
	/**
	 * 8 by 8 grid of floor-plane quad VAOs, one per 32-pixel cell of a 256-wide texture; drawFlat
	 * indexes it, so x and y must be 0 to 7.
	 */
	private int[][]		flats256;
	/**
	 * 16 by 16 grid of floor-plane quads, one per 32-pixel cell of a 512-wide texture, used by
	 * drawCover with x and y from 0 to 15.
	 */
	private int[][]		flats512;
	/**
	 * 16 by 16 grid of upright quads over 32-pixel cells of a 512-wide texture, used by drawThing
	 * and drawEnemy with x and y from 0 to 15.
	 */
	private int[][]		walls512;
	// VBO
	public int			indicesVBO;
	/**
	 * Six, two triangles per quad; every glDrawElements call uses it as the element count.
	 */
	public int			indicesCount;
	/**
	 * Quads issued since start: each draw call adds 1, and the angled drawThing adds 2. This class
	 * never resets it.
	 */
	public int			quadCount;
	// matrices
	private Vector3f	drawPos;
	private Matrix4f	modelMatrix;
	/**
	 * Holds modelMatrix's 16 floats for glUniformMatrix4; Matrix4f.store writes them in
	 * column-major order, which matches the false transpose flag.
	 */
	private FloatBuffer	matrix44Buffer;
	// shader
	private Shader shader;

	/**
	 * Records the shader whose model matrix location the draw methods upload to, then builds every
	 * VAO. preCalcSize sets the quad width and the height of the fixed quads, and preCalcInterval
	 * sets the height step of the walls array.
	 */
	public void init(int preCalcSize, int preCalcInterval, Shader shader) {
		this.shader = shader;

		// Triangles (v3, v2, v0) and (v0, v1, v3) cover the four-vertex quad. Every VAO uses the
		// same vertex order, so one index list serves all of them.
		byte[] indices = new byte[] { 3, 2, 0, 0, 1, 3 };
		indicesCount = indices.length;
		ByteBuffer indicesBuffer = BufferUtils.createByteBuffer(indicesCount);
		indicesBuffer.put(indices);
		// flip sets the limit to 6 and the position to 0, so glBufferData uploads exactly the six
		// bytes put.
		indicesBuffer.flip();

		drawPos = new Vector3f();
		modelMatrix = new Matrix4f();
		matrix44Buffer = BufferUtils.createFloatBuffer(16);
		Vertex v0, v1, v2, v3;
		Vertex vertices[];
		FloatBuffer verticesBuffer;
		int vboID;
		// Integer division: a preCalcSize of 64 gives 32, so the quad spans x from -32 to 32; an
		// odd 65 also gives 32.
		int preCalcHalfSize = preCalcSize / 2;
		v0 = new Vertex();
		// Base quad stands in the XY plane at z 0, from y 0 up to preCalcSize, with its bottom
		// edge centred on the origin.
		v0.setXYZ(-preCalcHalfSize, 0, 0);
		v0.setRGBA(0, 0, 0, 0);
		// u is 1 on the negative-x side and 0 on the positive-x side, and v is 1 at the bottom, so
		// the texture is mapped reversed in u and with v 0 at the top.
		v0.setUV(1, 1);
		v1 = new Vertex();
		v1.setXYZ(-preCalcHalfSize, preCalcSize, 0);
		v1.setRGBA(0, 0, 0, 0);
		v1.setUV(1, 0);
		v2 = new Vertex();
		v2.setXYZ(preCalcHalfSize, 0, 0);
		v2.setRGBA(0, 0, 0, 0);
		v2.setUV(0, 1);
		v3 = new Vertex();
		v3.setXYZ(preCalcHalfSize, preCalcSize, 0);
		v3.setRGBA(0, 0, 0, 0);
		v3.setUV(0, 0);
		vertices = new Vertex[] { v0, v1, v2, v3 };

		// 10 floats per vertex: xyzw, rgba, uv
		verticesBuffer = BufferUtils.createFloatBuffer(vertices.length * 10);
		// Interleaves each vertex as 4 position floats, 4 colour floats and 2 UV floats, giving
		// the 40-byte stride and the 0, 16 and 32 byte offsets used by the attribute pointers
		// below.
		for (Vertex vertice : vertices) {
			verticesBuffer.put(vertice.getXYZW());
			verticesBuffer.put(vertice.getRGBA());
			verticesBuffer.put(vertice.getUV());
		}
		// Rewinds the buffer so glBufferData reads all 40 floats from the start.
		verticesBuffer.flip();

		// The VAO must be bound while the attribute pointers are set so that it records them along
		// with vboID.
		wall = GL30.glGenVertexArrays();
		GL30.glBindVertexArray(wall);
		vboID = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
		GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
		// Put the position coordinates in attribute list 0
		GL20.glVertexAttribPointer(0, 4, GL11.GL_FLOAT,
				false, 40, 0L);
		// Put the color components in attribute list 1
		GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT,
				false, 40, 16L);
		// Put the texture coordinates in attribute list 2
		GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT,
				false, 40, 32L);
		// The array buffer can be unbound here because each attribute pointer has already stored
		// vboID in the VAO.
		GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
		GL30.glBindVertexArray(0);
		// The element buffer is bound after the VAO is unbound, so no VAO records it, and the draw
		// methods bind indicesVBO themselves on every call.
		indicesVBO = GL15.glGenBuffers();
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);

		walls512 = new int[16][16];
		float divSize = 32;
		// 32 / 512 = 0.0625, the width in UV units of one 32-pixel cell of a 512-pixel texture,
		// giving 16 cells per row.
		divSize /= 512;
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++) {
				v0 = new Vertex();
				v0.setXYZ(-preCalcHalfSize, 0, 0);
				v0.setRGBA(0, 0, 0, 0);
				// Cell (3, 2) gets u from 0.25 on the left down to 0.1875 on the right and v from
				// 0.1875 at the bottom to 0.125 at the top, keeping the base quad's mirrored
				// mapping.
				v0.setUV(x * divSize + divSize, y * divSize + divSize);
				v1 = new Vertex();
				v1.setXYZ(-preCalcHalfSize, preCalcSize, 0);
				v1.setRGBA(0, 0, 0, 0);
				v1.setUV(x * divSize + divSize, y * divSize);
				v2 = new Vertex();
				v2.setXYZ(preCalcHalfSize, 0, 0);
				v2.setRGBA(0, 0, 0, 0);
				v2.setUV(x * divSize, y * divSize + divSize);
				v3 = new Vertex();
				v3.setXYZ(preCalcHalfSize, preCalcSize, 0);
				v3.setRGBA(0, 0, 0, 0);
				v3.setUV(x * divSize, y * divSize);
				vertices = new Vertex[] { v0, v1, v2, v3 };

				verticesBuffer = BufferUtils.createFloatBuffer(vertices.length * 10);
				for (Vertex vertice : vertices) {
					verticesBuffer.put(vertice.getXYZW());
					verticesBuffer.put(vertice.getRGBA());
					verticesBuffer.put(vertice.getUV());
				}
				verticesBuffer.flip();

				walls512[x][y] = GL30.glGenVertexArrays();
				GL30.glBindVertexArray(walls512[x][y]);
				vboID = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
				// Put the position coordinates in attribute list 0
				GL20.glVertexAttribPointer(0, 4, GL11.GL_FLOAT,
						false, 40, 0L);
				// Put the color components in attribute list 1
				GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT,
						false, 40, 16L);
				// Put the texture coordinates in attribute list 2
				GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT,
						false, 40, 32L);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
				GL30.glBindVertexArray(0);
				// Each pass makes another element buffer with the same six indices and stores its
				// id in indicesVBO, so after init the field holds the last one created.
				indicesVBO = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
				GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
			}

		// Quad i is as wide as the base quad but preCalcInterval * i tall. With preCalcInterval
		// 16, i = 4 gives height 64.
		walls = new int[PRECALC_NUMBER];
		for (int i = 0; i < PRECALC_NUMBER; i++) {
			v0 = new Vertex();
			v0.setXYZ(-preCalcHalfSize, 0, 0);
			v0.setRGBA(0, 0, 0, 0);
			// v grows by 1/8 per step, so at i = 4 the bottom edge samples v 0.5 and at i = 8 it
			// reaches 1.
			v0.setUV(1, i / 8f);
			v1 = new Vertex();
			// For i = 0 the top vertices equal the bottom ones, which makes a zero-height quad.
			v1.setXYZ(-preCalcHalfSize, (float) preCalcInterval * i, 0);
			v1.setRGBA(0, 0, 0, 0);
			v1.setUV(1, 0);
			v2 = new Vertex();
			v2.setXYZ(preCalcHalfSize, 0, 0);
			v2.setRGBA(0, 0, 0, 0);
			v2.setUV(0, i / 8f);
			v3 = new Vertex();
			v3.setXYZ(preCalcHalfSize, (float) preCalcInterval * i, 0);
			v3.setRGBA(0, 0, 0, 0);
			v3.setUV(0, 0);
			vertices = new Vertex[] { v0, v1, v2, v3 };

			verticesBuffer = BufferUtils.createFloatBuffer(vertices.length * 10);
			for (Vertex vertice : vertices) {
				verticesBuffer.put(vertice.getXYZW());
				verticesBuffer.put(vertice.getRGBA());
				verticesBuffer.put(vertice.getUV());
			}
			verticesBuffer.flip();

			walls[i] = GL30.glGenVertexArrays();
			GL30.glBindVertexArray(walls[i]);
			vboID = GL15.glGenBuffers();
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
			GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
			// Put the position coordinates in attribute list 0
			GL20.glVertexAttribPointer(0, 4, GL11.GL_FLOAT,
					false, 40, 0L);
			// Put the color components in attribute list 1
			GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT, false,
					40, 16L);
			// Put the texture coordinates in attribute list 2
			GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT,
					false, 40, 32L);
			GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
			GL30.glBindVertexArray(0);
			indicesVBO = GL15.glGenBuffers();
			GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
			GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
			GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		}

		flats256 = new int[8][8];
		divSize = 32;
		// 32 / 256 = 0.125, so the 256-pixel texture splits into 8 cells per row.
		divSize /= 256;
		for (int x = 0; x < 8; x++)
			for (int y = 0; y < 8; y++) {
				v0 = new Vertex();
				// Floor-plane quads lie in XZ at y 0, centred on the origin and spanning
				// preCalcSize on each side.
				v0.setXYZ(-preCalcHalfSize, 0, -preCalcHalfSize);
				v0.setRGBA(0, 0, 0, 0);
				v0.setUV(x * divSize + divSize, y * divSize + divSize);
				v1 = new Vertex();
				v1.setXYZ(-preCalcHalfSize, 0, preCalcHalfSize);
				v1.setRGBA(0, 0, 0, 0);
				v1.setUV(x * divSize + divSize, y * divSize);
				v2 = new Vertex();
				v2.setXYZ(preCalcHalfSize, 0, -preCalcHalfSize);
				v2.setRGBA(0, 0, 0, 0);
				v2.setUV(x * divSize, y * divSize + divSize);
				v3 = new Vertex();
				v3.setXYZ(preCalcHalfSize, 0, preCalcHalfSize);
				v3.setRGBA(0, 0, 0, 0);
				v3.setUV(x * divSize, y * divSize);
				vertices = new Vertex[] { v0, v1, v2, v3 };

				verticesBuffer = BufferUtils.createFloatBuffer(vertices.length * 10);
				for (Vertex vertice : vertices) {
					verticesBuffer.put(vertice.getXYZW());
					verticesBuffer.put(vertice.getRGBA());
					verticesBuffer.put(vertice.getUV());
				}
				verticesBuffer.flip();

				flats256[x][y] = GL30.glGenVertexArrays();
				GL30.glBindVertexArray(flats256[x][y]);
				vboID = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
				// Put the position coordinates in attribute list 0
				GL20.glVertexAttribPointer(0, 4, GL11.GL_FLOAT,
						false, 40, 0L);
				// Put the color components in attribute list 1
				GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT,
						false, 40, 16L);
				// Put the texture coordinates in attribute list 2
				GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT,
						false, 40, 32L);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
				GL30.glBindVertexArray(0);
				indicesVBO = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
				GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
			}

		// Same floor-plane layout as flats256, but over a 16 by 16 grid of 0.0625-wide UV cells.
		flats512 = new int[16][16];
		divSize = 32;
		divSize /= 512;
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++) {
				v0 = new Vertex();
				v0.setXYZ(-preCalcHalfSize, 0, -preCalcHalfSize);
				v0.setRGBA(0, 0, 0, 0);
				v0.setUV(x * divSize + divSize, y * divSize + divSize);
				v1 = new Vertex();
				v1.setXYZ(-preCalcHalfSize, 0, preCalcHalfSize);
				v1.setRGBA(0, 0, 0, 0);
				v1.setUV(x * divSize + divSize, y * divSize);
				v2 = new Vertex();
				v2.setXYZ(preCalcHalfSize, 0, -preCalcHalfSize);
				v2.setRGBA(0, 0, 0, 0);
				v2.setUV(x * divSize, y * divSize + divSize);
				v3 = new Vertex();
				v3.setXYZ(preCalcHalfSize, 0, preCalcHalfSize);
				v3.setRGBA(0, 0, 0, 0);
				v3.setUV(x * divSize, y * divSize);
				vertices = new Vertex[] { v0, v1, v2, v3 };

				verticesBuffer = BufferUtils.createFloatBuffer(vertices.length * 10);
				for (Vertex vertice : vertices) {
					verticesBuffer.put(vertice.getXYZW());
					verticesBuffer.put(vertice.getRGBA());
					verticesBuffer.put(vertice.getUV());
				}
				verticesBuffer.flip();

				flats512[x][y] = GL30.glGenVertexArrays();
				GL30.glBindVertexArray(flats512[x][y]);
				vboID = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, vboID);
				GL15.glBufferData(GL15.GL_ARRAY_BUFFER, verticesBuffer, GL15.GL_STATIC_DRAW);
				// Put the position coordinates in attribute list 0
				GL20.glVertexAttribPointer(0, 4, GL11.GL_FLOAT,
						false, 40, 0L);
				// Put the color components in attribute list 1
				GL20.glVertexAttribPointer(1, 4, GL11.GL_FLOAT,
						false, 40, 16L);
				// Put the texture coordinates in attribute list 2
				GL20.glVertexAttribPointer(2, 2, GL11.GL_FLOAT,
						false, 40, 32L);
				GL15.glBindBuffer(GL15.GL_ARRAY_BUFFER, 0);
				GL30.glBindVertexArray(0);
				indicesVBO = GL15.glGenBuffers();
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
				GL15.glBufferData(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer, GL15.GL_STATIC_DRAW);
				GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
			}
	}

	/**
	 * Draws the floor-plane quad for texture cell (x, y) of flats256 at the given position;
	 * flipped turns it upside down about the X axis.
	 */
	public void drawFlat(int texture, int x, int y, float absX, float absY, float absZ, boolean flipped) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		// A fresh identity matrix each call keeps transforms from earlier draws out of this one.
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		if (flipped) {
			// Rotates the quad half a turn about X, as 180 times radValf, which Matrix4f.rotate
			// takes in radians.
			Matrix4f.rotate(180 * Maths.getInstance().radValf, new Vector3f(1, 0, 0), modelMatrix, modelMatrix);
		}

		// Writes the 16 matrix floats and flips so glUniformMatrix4 reads them from index 0.
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		// The upload goes to the program currently in use, so the shader must be active before
		// drawing.
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// x and y select the UV cell; values outside 0 to 7 throw ArrayIndexOutOfBoundsException.
		GL30.glBindVertexArray(flats256[x][y]);
		// Attribute enables are VAO state that init never set, so they are enabled after binding
		// the VAO and disabled again before unbinding it.
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		// Draws the six byte indices from offset 0 of the bound element buffer as two triangles.
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Draws walls[preCalcIndex], turned about the vertical axis by angle and placed with its
	 * bottom edge at height heightLeft.
	 */
	public void drawWall(int texture, int preCalcIndex, float absX, int heightLeft, float absZ, int angle) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		// heightLeft becomes the y translation, so the quad's bottom edge, local y 0, sits at that
		// height.
		drawPos.y = heightLeft;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		// The Y-axis turn uses angle times radValf as radians. Because rotation follows
		// translation in the matrix, the quad turns about its own bottom-centre point.
		Matrix4f.rotate(angle * Maths.getInstance().radValf, new Vector3f(0, 1, 0), modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// preCalcIndex picks both the height and the v range, and it must be 0 to 255.
		GL30.glBindVertexArray(walls[preCalcIndex]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Builds the same matrix and draws the same walls[preCalcIndex] quad as the five-position
	 * overload.
	 */
	public void drawWall(int texture, int preCalcIndex, int x, int y, float absX, int heightLeft, float absZ, int angle) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = heightLeft;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate(angle * Maths.getInstance().radValf, new Vector3f(0, 1, 0), modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls[preCalcIndex]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Draws upright cell (x, y) of walls512 and turns it by angles read from the Camera on every
	 * call, so its orientation follows the camera rather than a fixed angle.
	 */
	public void drawThing(int texture, int x, int y, float absX, float absY, float absZ) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		// First turns about Y by 180 minus Camera's ay, then tilts about X by Camera's topAx, each
		// times radValf.
		Matrix4f.rotate((180 - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0, 1, 0),
				modelMatrix, modelMatrix);
		Matrix4f.rotate(Camera.getInstance().topAx * Maths.getInstance().radValf, new Vector3f(1, 0, 0),
				modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Same as the six-argument drawThing, with a uniform scale applied in the quad's local space.
	 */
	public void drawThing(int texture, int x, int y, float absX, float absY, float absZ, float scale) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		// drawPos is reused for the scale only after translate has read the position from it, so
		// this order must be kept.
		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		// The matrix is translate, then scale, then rotate, so the scale resizes the quad but not
		// its position: scale 0.5 halves the quad but leaves it at (absX, absY, absZ).
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate((180 - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0, 1, 0),
				modelMatrix, modelMatrix);
		Matrix4f.rotate(Camera.getInstance().topAx * Maths.getInstance().radValf, new Vector3f(1, 0, 0),
				modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Draws upright cell (x, y) of walls512 at a fixed Y-axis angle, with both faces visible.
	 */
	public void drawThing(int texture, int x, int y, float absX, float absY, float absZ, int angle) {
		// Turning off face culling lets the back of the quad render as well.
		GL11.glDisable(GL11.GL_CULL_FACE);
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate(angle * Maths.getInstance().radValf, new Vector3f(0, 1, 0), modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);
		// Culling is turned back on afterwards, whatever its state was before the call.
		GL11.glEnable(GL11.GL_CULL_FACE);
		// Counted as two quads because both faces can be seen.
		quadCount += 2;
	}

	/**
	 * Draws floor-plane cell (x, y) of flats512, scaled uniformly about its centre and tilted
	 * about X by 1 times radValf.
	 */
	public void drawCover(int texture, int x, int y, float absX, float absY, float absZ, float scale) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate(1 * Maths.getInstance().radValf, new Vector3f(1, 0, 0), modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		// Uses the 512-texture floor grid, so x and y must be 0 to 15.
		GL30.glBindVertexArray(flats512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Builds the same camera-driven matrix as the six-argument drawThing and draws upright cell
	 * (x, y) of walls512.
	 */
	public void drawEnemy(int texture, int x, int y, float absX, float absY, float absZ) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate((180 - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0, 1, 0),
				modelMatrix, modelMatrix);
		Matrix4f.rotate(Camera.getInstance().topAx * Maths.getInstance().radValf, new Vector3f(1, 0, 0),
				modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}

	/**
	 * Same as the scaled drawThing: translate, then uniform scale, then the two camera-driven
	 * rotations, drawing cell (x, y) of walls512.
	 */
	public void drawEnemy(int texture, int x, int y, float absX, float absY, float absZ, float scale) {
		// reset modelMatrix for further transformations
		modelMatrix = new Matrix4f();

		// set the drawing position and execute the translation
		drawPos.x = absX;
		drawPos.y = absY;
		drawPos.z = absZ;
		Matrix4f.translate(drawPos, modelMatrix, modelMatrix);

		drawPos.x = scale;
		drawPos.y = scale;
		drawPos.z = scale;
		Matrix4f.scale(drawPos, modelMatrix, modelMatrix);

		Matrix4f.rotate((180 - Camera.getInstance().ay) * Maths.getInstance().radValf, new Vector3f(0, 1, 0),
				modelMatrix, modelMatrix);
		Matrix4f.rotate(Camera.getInstance().topAx * Maths.getInstance().radValf, new Vector3f(1, 0, 0),
				modelMatrix, modelMatrix);
		modelMatrix.store(matrix44Buffer);
		matrix44Buffer.flip();
		GL20.glUniformMatrix4(shader.modelMatrixLocation, false, matrix44Buffer);

		GL13.glActiveTexture(GL13.GL_TEXTURE0);
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
		GL30.glBindVertexArray(walls512[x][y]);
		GL20.glEnableVertexAttribArray(0);
		GL20.glEnableVertexAttribArray(1);
		GL20.glEnableVertexAttribArray(2);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, indicesVBO);
		GL11.glDrawElements(GL11.GL_TRIANGLES, indicesCount, GL11.GL_UNSIGNED_BYTE, 0);
		GL15.glBindBuffer(GL15.GL_ELEMENT_ARRAY_BUFFER, 0);
		GL20.glDisableVertexAttribArray(2);
		GL20.glDisableVertexAttribArray(1);
		GL20.glDisableVertexAttribArray(0);
		GL30.glBindVertexArray(0);

		quadCount++;
	}
}

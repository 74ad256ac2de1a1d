package helpers;

/**
 * One corner of a precalculated quad: 10 floats laid out as Precalcs and PrecalcExtras put them into
 * their buffers, xyzw (w is 1), rgba, uv.
 */
public class Vertex {

	/**
	 * w is always 1, since no setter writes it. The getters return these arrays themselves, so
	 * writes through them change this vertex.
	 */
	private final float[] xyzw = new float[] { 0, 0, 0, 1 };
	private final float[] rgba = new float[4];
	private final float[] uv = new float[2];

	public void setXYZ(float x, float y, float z) {
		xyzw[0] = x;
		xyzw[1] = y;
		xyzw[2] = z;
	}

	public void setRGBA(float r, float g, float b, float a) {
		rgba[0] = r;
		rgba[1] = g;
		rgba[2] = b;
		rgba[3] = a;
	}

	public void setUV(float u, float v) {
		uv[0] = u;
		uv[1] = v;
	}

	public float[] getXYZW() {
		return xyzw;
	}

	public float[] getRGBA() {
		return rgba;
	}

	public float[] getUV() {
		return uv;
	}
}

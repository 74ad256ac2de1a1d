/*
 * Plain mutable record of one blast: an integer type code from the constants, position, velocity,
 * two angle fields and alpha.
 */
package model;

public class Blast {
	public static final int NONE = 0;
	public static final int MAGIC = 1;
	public static final int MAGIC3 = 2;
	public static final int FIRE = 3;
	public static final int POISON = 4;
	public static final int PUFF = 5;
	public static final int ARROW = 6;

	public static final int DEMON_BLAST = 7;

	public int type;
	public float x = 0;
	public float y = -128;
	public float z = 0;
	public float vx, vy, vz, ax, ay;
	public float alpha;

	public Blast() {
		this.type = NONE;
		this.alpha = 0;
	}
	
	/**
	 * Resets only position, type and alpha; velocity and angle fields keep their previous values.
	 */
	public void kill(){
		this.x = 0;
		this.y = -128;
		this.z = 0;
		this.type = NONE;
		this.alpha = 0;
	}
}

/*
 * Plain mutable record of one particle, laid out like the blast record: an integer type code from
 * the constants, position, velocity, two angle fields and alpha, starting as the NONE type at y =
 * -128.
 */
package model;

public class Particle {
	public static final int NONE = 0;
	public static final int DUST = 1;
	public static final int SPLASH = 2;
	public static final int FIRE = 3;
	public static final int SMOKE = 4;
	public static final int BUBBLE = 5;
	public static final int BLOOD = 6;
	public static final int SPARK = 7;
	public static final int MAGIC_TRAIL = 8;
	public static final int FIRE_TRAIL = 9;
	public static final int POISON_TRAIL = 10;
	public static final int GOO = 11;
	public static final int DEMON_BLAST_TRAIL = 12;
	public static final int HAPPY = 13;
	public static final int LEAF = 14;
	public static final int SPIDER = 15;
	
	public static final int F = 16;
	public static final int I = 17;
	public static final int R = 18;
	public static final int E = 19;

	public int type;
	public float x = 0;
	public float y = -128;
	public float z = 0;
	public float vx, vy, vz, ax, ay;
	public float alpha;

	public Particle() {
		this.type = NONE;
		this.alpha = 0;
	}

	/**
	 * Clears position, type and alpha back to the constructor's state; velocity and the angle
	 * fields keep their old values until reassigned.
	 */
	public void kill() {
		this.x = 0;
		this.y = -128;
		this.z = 0;
		this.type = NONE;
		this.alpha = 0;
	}
}

/*
 * Holds one recorded sample of player state; toString writes x, y, z, ax, ay, az, wep and fired as
 * 1 or 0, in the field order Recording reads back.
 */
package model;

public class Timestamp
{
	public boolean fired;
	public int wep;
	public float x;
	public float y;
	public float z;
	public float ax;
	public float ay;
	public float az;

	public Timestamp(boolean fired, int wep, float x, float y, float z, float ax, float ay, float az)
	{
		this.fired = fired;
		this.wep = wep;
		this.x = x;
		this.y = y;
		this.z = z;
		this.ax = ax;
		this.ay = ay;
		this.az = az;
	}

	@Override
	public String toString()
	{
		return x + "," + y + "," + z + "," + ax + "," + ay + "," + az + "," + wep + "," + (fired ? "1" : "0");
	}
}

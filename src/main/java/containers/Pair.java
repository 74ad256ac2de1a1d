package containers;

/**
 * Plain pair of two mutable int fields.
 */
public class Pair {
	
	public int k1;
	public int k2;
	
	public Pair(int k1, int k2) {
		this.k1 = k1;
		this.k2 = k2;
	}
	
}

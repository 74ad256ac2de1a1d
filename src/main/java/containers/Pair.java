package containers;

/**
 * Plain pair of two mutable int fields: a map colour and the id it stands for.
 */
public class Pair {
	
	public int colour;
	public int id;
	
	public Pair(int colour, int id) {
		this.colour = colour;
		this.id = id;
	}
	
}

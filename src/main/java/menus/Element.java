/*
 * Base menu item: a position and a draw that does nothing unless overridden.
 */
package menus;

public class Element {
	public int x, y;
	public void draw(){}
}

/*
 * Holds up to 75 elements in add order; lastElement counts them.
 */
package menus;

public class Menu {
	public Element[] elements;
	public int lastElement;
	
	public Menu(){
		elements = new Element[75];
	}
	
	protected void add(Element e){
		elements[lastElement] = e;
		lastElement++;
	}
}

package yoyo;

/**
 * A paren expression: ( ) in the source.
 */
public class Ilist {
	public Object[] list;

	/**
	 * The array is kept as given, and evalOne reads it in place.
	 */
	public Ilist(Object[] list) { this.list = list; }
}

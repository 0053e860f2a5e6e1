package yoyo;

/**
 * A class of primitives that dload reads: name and method pairs, and infix triples.
 */
public interface YoYoMethods {
	public String[] methodList();
	public String[] infixList();
}

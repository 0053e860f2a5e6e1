package yoyo;

/**
 * A dotted name such as a.b.c: the value of a, its field b, that object's field c.
 */
public class CompoundSymbol extends Symbol {
	public Symbol[] parts;

	public CompoundSymbol(String name, Symbol[] parts) {
		super(name);
		// Not interned like Symbol.lookup: each read makes a new one. The whole dotted text stays
		// as its name.
		this.parts = parts;
	}
}

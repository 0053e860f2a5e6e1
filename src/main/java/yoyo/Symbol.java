/*
 * Interns names: lookup keys one shared table by lower-cased text, so every spelling of a name
 * gives the same Symbol.
 */
package yoyo;

import java.util.Hashtable;

/**
 * A name, one object per name whatever its case.
 */
public class Symbol extends Sym {
	static Hashtable table = new Hashtable();

	public String name;
	public Primitive primitive;

	Symbol(String name) { this.name = name; }

	public static synchronized Symbol lookup(String name) {
		String key = name.toLowerCase();
		Symbol s = (Symbol)table.get(key);
		// The first spelling is kept: lookup("Foo") then lookup("FOO") both answer name "Foo".
		if (s == null) table.put(key, s = new Symbol(name));
		return s;
	}

	public String toString() { return name; }
}

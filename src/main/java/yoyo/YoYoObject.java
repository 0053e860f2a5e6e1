package yoyo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An object of YoYo: fields by name, kept in the order they were made.
 */
public class YoYoObject {
	/**
	 * Insertion order is what fields() and fieldsAndValues() list; putting to an existing field
	 * keeps its first place.
	 */
	LinkedHashMap<Symbol, Object> fields = new LinkedHashMap<Symbol, Object>();

	public YoYoObject() {}

	/**
	 * The new-object primitive's form; the object starts empty.
	 */
	public YoYoObject(Context c) {}

	public YoYoObject(YoYoObject other) {
		// Locks the source so it cannot change mid-copy; the new object is not yet reachable by
		// others.
		synchronized (other) { fields.putAll(other.fields); }
	}

	public synchronized void defineValue(Symbol s, Object value) { fields.put(s, value); }

	/**
	 * The same as defineValue: a missing field is made, not refused.
	 */
	public synchronized void setValue(Symbol s, Object value) { fields.put(s, value); }

	/**
	 * Null when s is not a field of this object.
	 */
	public synchronized Object lookupValue(Symbol s) { return fields.get(s); }

	public synchronized void undefineValue(Symbol s) { fields.remove(s); }

	public synchronized boolean boundp(Symbol s) { return fields.containsKey(s); }

	public synchronized Object[] fields() { return fields.keySet().toArray(); }

	/**
	 * A paren expression of name and value pairs, as to-object reads them.
	 */
	public synchronized Ilist fieldsAndValues() {
		// Two slots per field, name then value: three fields give six entries.
		Object[] l = new Object[fields.size() * 2];
		int i = 0;
		for (Iterator e = fields.entrySet().iterator(); e.hasNext(); ) {
			Map.Entry entry = (Map.Entry)e.next();
			l[i++] = entry.getKey();
			l[i++] = entry.getValue();
		}
		return new Ilist(l);
	}

	public String toString() { return "<object>"; }
}

package yoyo;

/**
 * The local variables of a running function: names and values by slot. An unbound slot holds null.
 */
public class Locals {
	public Symbol[] names;
	Object[] values;

	public Locals(Symbol[] names, Object[] values) {
		this.names = names;
		this.values = values;
	}

	public int index(Symbol s) {
		// Identity is enough because Symbol.lookup answers one object per name.
		for (int i = 0; i < names.length; i++)
			if (names[i] == s) return i;
		return -1;
	}

	public boolean boundp(Symbol s) {
		int i = index(s);
		return i >= 0 && values[i] != null;
	}

	/**
	 * Answers the slot of s, adding one at the end when s has none.
	 */
	public int defineVar(Symbol s) {
		int i = index(s);
		if (i >= 0) return i;
		// The new slot goes at the end, so slot numbers already held by LocalRefs stay valid.
		Symbol[] n = new Symbol[names.length + 1];
		Object[] v = new Object[names.length + 1];
		System.arraycopy(names, 0, n, 0, names.length);
		System.arraycopy(values, 0, v, 0, names.length);
		n[names.length] = s;
		names = n; values = v;
		return names.length - 1;
	}

	/**
	 * The name keeps its slot; only the value becomes unbound.
	 */
	public void undefineVar(LocalRef ref) { values[ref.index] = null; }

	public Object lookupValue(LocalRef ref) { return values[ref.index]; }

	public void setValue(LocalRef ref, Object value) { values[ref.index] = value; }

	public Locals copy() { return new Locals(names.clone(), values.clone()); }
}

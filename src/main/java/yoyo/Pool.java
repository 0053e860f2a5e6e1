package yoyo;

import java.util.Arrays;
import java.util.Vector;

/**
 * Argument arrays, kept per context by size and handed out again once dropped.
 */
public class Pool {
	public static Object[] getArray(int n, Context c) {
		Vector free = (Vector)c.pool.get(n);
		if (free == null || free.isEmpty()) return new Object[n];
		// The most recently dropped array is handed out first.
		return (Object[])free.remove(free.size() - 1);
	}

	public static void dropArray(Object[] a, Context c) {
		// Cleared so a reused array carries no old inputs. Arrays are kept apart by length.
		Arrays.fill(a, null);
		Vector free = (Vector)c.pool.get(a.length);
		if (free == null) c.pool.put(a.length, free = new Vector());
		free.addElement(a);
	}
}

package yoyo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

/**
 * Reading source files: a line "to NAME ARGS..." up to a line "end" defines a procedure in the
 * global object; any other line runs.
 */
public class PrimFile implements YoYoMethods {
	static Symbol symto = Symbol.lookup("to"), symlet = Symbol.lookup("let"),
		symdolist = Symbol.lookup("dolist"), symdotimes = Symbol.lookup("dotimes");

	public String[] methodList() {
		return new String[] {"load", "prim_load"};
	}

	public String[] infixList() {
		return null;
	}

	public static void prim_load(Object o, Context c) {
		load(YoYo.aString(c, o), true, c);
	}

	/**
	 * Verbose prints the name of each procedure defined.
	 */
	public static void load(String url, boolean verbose, Context c) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					Object[] items = Reader.read(line);
					// Only "to" with at least a name starts a definition; Symbol.lookup makes TO
					// and To match too. A bare "to" line runs like any other.
					if (items.length > 1 && items[0] == symto) {
						StringBuffer body = new StringBuffer();
						String bodyline;
						// The body ends at a line reading "end", blanks trimmed and case ignored.
						// Without one, it takes the rest of the file.
						while ((bodyline = in.readLine()) != null && !bodyline.trim().equalsIgnoreCase("end"))
							body.append(bodyline).append('\n');
						define(items, Reader.read(body.toString()), verbose, c);
					} else YoYo.evalList(items, c);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A malformed URL is also an IOException and ends up here.
			LogoError.error("can't read " + url, c);
		}
	}

	/**
	 * header is "to NAME ARGS...", each argument written :x or x.
	 */
	static void define(Object[] header, Object[] body, boolean verbose, Context c) {
		// aSymbol refuses dotted names.
		Symbol name = YoYo.aSymbol(c, header[1]);
		Vector args = new Vector();
		for (int i = 2; i < header.length; i++)
			if (header[i] != Symbol.lookup(":")) args.addElement(YoYo.aSymbol(c, header[i]));
		Symbol[] required = new Symbol[args.size()];
		args.copyInto(required);
		Symbol[] locals = readlocals(required, new Symbol[0], body, 0);
		c.getGlobalObj().defineValue(name, new Ufun(name, required, locals, body, c.getGlobalObj()));
		if (verbose) c.out.println(name.name + " defined");
	}

	/**
	 * locals, with the names that let, dolist and dotimes in body introduce and that are in
	 * neither args nor locals yet.
	 */
	public static Symbol[] readlocals(Symbol[] args, Symbol[] locals, Object[] body, int start) {
		Vector names = new Vector();
		for (int i = 0; i < locals.length; i++) names.addElement(locals[i]);
		for (int i = start; i < body.length; i++) {
			Object o = body[i];
			if (o instanceof Object[]) {
				// Names in nested lists count as well, without duplicates.
				Symbol[] inner = readlocals(args, new Symbol[0], (Object[])o, 0);
				for (int k = 0; k < inner.length; k++) addLocal(args, names, inner[k]);
			} else if (i + 1 < body.length && body[i + 1] instanceof Object[]) {
				Object[] next = (Object[])body[i + 1];
				if (o == symlet) {
					for (int k = 0; k < next.length; k++)
						if (next[k] instanceof Object[] && ((Object[])next[k]).length > 0)
							addLocal(args, names, ((Object[])next[k])[0]);
				} else if ((o == symdolist || o == symdotimes) && next.length > 0)
					addLocal(args, names, next[0]);
			}
		}
		Symbol[] result = new Symbol[names.size()];
		names.copyInto(result);
		return result;
	}

	static void addLocal(Symbol[] args, Vector names, Object o) {
		// Non-symbols, names already listed and arguments are skipped. Order of first appearance
		// is kept.
		if (!(o instanceof Symbol) || names.contains(o)) return;
		for (int i = 0; i < args.length; i++) if (args[i] == o) return;
		names.addElement(o);
	}
}

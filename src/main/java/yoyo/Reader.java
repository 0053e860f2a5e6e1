package yoyo;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Turns source text into the lists the evaluator runs: [ ] nests a list, ( ) makes an Ilist,
 * "..." a String, numbers Integer or Double, dotted words a CompoundSymbol, other words Symbols.
 */
public class Reader {
	static Pattern integer = Pattern.compile("-?\\d+");
	/**
	 * Also matches forms such as "1.", ".5", "1e3" and "-2.5E-1".
	 */
	static Pattern decimal = Pattern.compile("-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

	public static Object[] read(String s) {
		return readList(new Tokenizer(s), null);
	}

	/**
	 * Reads up to the closing token, or to the end of the text when close is null.
	 */
	static Object[] readList(Tokenizer t, String close) {
		Vector items = new Vector();
		String tok;
		// With close null, no token equals it, so reading runs to the end of the text.
		while ((tok = t.next()) != null && !tok.equals(close)) {
			if (tok.equals("[")) items.addElement(readList(t, "]"));
			else if (tok.equals("(")) items.addElement(new Ilist(readList(t, ")")));
			else if (!tok.equals("]") && !tok.equals(")")) items.addElement(readWord(tok));
		}
		Object[] list = new Object[items.size()];
		items.copyInto(list);
		return list;
	}

	static Object readWord(String tok) {
		// The tokenizer leaves the opening quote on strings; it is removed here.
		if (tok.startsWith("\"")) return tok.substring(1);
		if (integer.matcher(tok).matches()) {
			try {
				return Integer.valueOf(tok);
			} catch (NumberFormatException e) {
				// Digits too large for an int, such as 3000000000, become a Double.
				return Double.valueOf(tok);
			}
		}
		if (decimal.matcher(tok).matches()) return Double.valueOf(tok);
		// The -1 keeps empty parts, so "a." and ".a" have an empty part and stay plain symbols.
		String[] parts = tok.split("\\.", -1);
		if (parts.length > 1) {
			Symbol[] syms = new Symbol[parts.length];
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].length() == 0) return Symbol.lookup(tok);
				syms[i] = Symbol.lookup(parts[i]);
			}
			return new CompoundSymbol(tok, syms);
		}
		return Symbol.lookup(tok);
	}
}

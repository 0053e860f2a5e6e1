package yoyo;

/**
 * The reader's scanner. Tokens are [ ] ( ) and :, words, and strings, which come back with their
 * opening quote so that they can be told from words. Blanks and comments from ; to the end of the
 * line are passed over.
 */
public class Tokenizer {
	String s;
	int pos = 0;

	public Tokenizer(String s) { this.s = s; }

	static boolean delimiter(char ch) {
		return Character.isWhitespace(ch) || "[]();:\"".indexOf(ch) >= 0;
	}

	/**
	 * The next token, or null at the end of the text.
	 */
	public String next() {
		while (pos < s.length()) {
			char ch = s.charAt(pos);
			if (ch == ';') {
				while (pos < s.length() && s.charAt(pos) != '\n' && s.charAt(pos) != '\r') pos++;
			} else if (Character.isWhitespace(ch)) pos++;
			else break;
		}
		if (pos >= s.length()) return null;
		int start = pos;
		char ch = s.charAt(pos++);
		if ("[]():".indexOf(ch) >= 0) return String.valueOf(ch);
		if (ch == '"') {
			int end = s.indexOf('"', pos);
			if (end < 0) end = s.length();
			// Strings keep their opening quote and lose the closing one: "abc" gives a token of a
			// quote followed by abc. An unclosed string runs to the end of the text.
			String str = s.substring(start, end);
			// Keeps pos within the text when there is no closing quote.
			pos = Math.min(end + 1, s.length());
			return str;
		}
		while (pos < s.length() && !delimiter(s.charAt(pos))) pos++;
		return s.substring(start, pos);
	}

	/**
	 * Whether each character of L is closed, in nesting order, by the character of R at the same
	 * place.
	 */
	public boolean balancedp(String L, String R) {
		StringBuffer open = new StringBuffer();
		// Scans the whole text whatever pos is, brackets inside strings and comments included.
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (L.indexOf(ch) >= 0) open.append(ch);
			else if (R.indexOf(ch) >= 0) {
				int last = open.length() - 1;
				// Pairs by position: with L "[(" and R "])", "[(])" is false.
				if (last < 0 || L.indexOf(open.charAt(last)) != R.indexOf(ch)) return false;
				open.setLength(last);
			}
		}
		return open.length() == 0;
	}
}

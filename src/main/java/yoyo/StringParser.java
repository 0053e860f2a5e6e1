/*
 * Line-reading primitives that share one static reader: set-line-string must run first, after
 * which read-line returns successive lines and get-line-number reports how many lines have been
 * read so far. balanced? stands alone and delegates delimiter matching to Tokenizer.
 */
package yoyo;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public class StringParser implements YoYoMethods {

	public String[] methodList() {
		return new String[] {
						"set-line-string", "prim_setString",
						"read-line", "prim_readLine",
						"get-line-number", "prim_getLineNumber",
						"balanced?", "prim_balancedp"
		};
	}
	public String[] infixList() {
		return null;
	}
	
	/**
	 * Shared by every context and replaced by each set-line-string call.
	 */
	public static LineNumberReader s;
	public static void prim_setString(Object o, Context c) {
		s = new LineNumberReader(new StringReader(YoYo.aString(c,o)));
	}
	
	public static Object prim_readLine(Context c) {
		try {
			String x = s.readLine();
			// The end of the string yields the false symbol.
			if (x == null) return YoYo.symfalse; else return x;
		} catch (IOException E) {System.out.println("shit"); return null;}
	}
	
	public static Object prim_getLineNumber(Context c) {
		return new Integer(s.getLineNumber());
	}

	public static Object prim_balancedp
		(Object st, Object leftDelims, Object rightDelims, Context c) {
			String str = YoYo.aString(c,st);
			String L = YoYo.aString(c,leftDelims);
			String R = YoYo.aString(c,rightDelims);
			// Converts the Java boolean into a language truth value.
			return YoYo.truefalse((new Tokenizer(str)).balancedp(L,R));
	}
}

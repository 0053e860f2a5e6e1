package yoyo;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The evaluator, the conversions every primitive uses, and the listener window (main).
 */
public class YoYo implements YoYoCaller {
	public static Symbol symtrue = Symbol.lookup("true");
	public static Symbol symfalse = Symbol.lookup("false");
	public static Frame yoyoframe;
	public static Applet applet;

	/** true and false evaluate to themselves. */
	public static void initConstants(YoYoObject g) {
		// Bound to themselves, so evaluating true gives the symbol true.
		g.defineValue(symtrue, symtrue);
		g.defineValue(symfalse, symfalse);
	}

	// ========== Conversions ==========

	static void notA(Object o, String what, Context c) {
		LogoError.error(printToString(o) + " is not " + what, c);
	}

	public static String aString(Context c, Object o) {
		if (o instanceof String) return (String)o;
		if (o instanceof Sym || o instanceof Number || o instanceof LocalRef) return printToString(o);
		notA(o, "a string", c);
		// notA always throws, so this line is never reached.
		return null;
	}

	public static double aDouble(Context c, Object o) {
		if (!(o instanceof Number)) notA(o, "a number", c);
		return ((Number)o).doubleValue();
	}

	public static int aInteger(Context c, Object o) {
		if (!(o instanceof Number)) notA(o, "a number", c);
		// Truncates toward zero: 2.7 gives 2 and -2.7 gives -2.
		return ((Number)o).intValue();
	}

	public static boolean aBoolean(Context c, Object o) {
		if (o == symtrue) return true;
		// Only the two symbols count, in any case; the string "true is not a boolean.
		if (o != symfalse) notA(o, "true or false", c);
		return false;
	}

	public static Object[] aList(Context c, Object o) {
		// The Ilist's own array comes back, not a copy.
		if (o instanceof Ilist) return ((Ilist)o).list;
		if (!(o instanceof Object[])) notA(o, "a list", c);
		return (Object[])o;
	}

	public static Symbol aSymbol(Context c, Object o) {
		Symbol s = aSym(c, o);
		// Going through aSym first lets LocalRefs and strings pass; only dotted names are refused.
		if (s instanceof CompoundSymbol) notA(o, "a symbol", c);
		return s;
	}

	public static Symbol aSym(Context c, Object o) {
		if (o instanceof Symbol) return (Symbol)o;
		if (o instanceof LocalRef) return ((LocalRef)o).symbol;
		if (o instanceof String) return Symbol.lookup((String)o);
		notA(o, "a symbol", c);
		return null;
	}

	public static YoYoObject aYoYoObject(Context c, Object o) {
		if (!(o instanceof YoYoObject)) notA(o, "an object", c);
		return (YoYoObject)o;
	}

	public static Ilist aIlist(Context c, Object o) {
		if (o instanceof Ilist) return (Ilist)o;
		return new Ilist(aList(c, o));
	}

	public static Symbol truefalse(boolean b) {
		return b ? symtrue : symfalse;
	}

	/**
	 * Numbers by value, other words by their text, lists item by item.
	 */
	public static Symbol equal(Object o1, Object o2) {
		if (o1 instanceof Number && o2 instanceof Number)
			return truefalse(((Number)o1).doubleValue() == ((Number)o2).doubleValue());
		if (o1 instanceof Object[] && o2 instanceof Object[]) {
			Object[] l1 = (Object[])o1, l2 = (Object[])o2;
			if (l1.length != l2.length) return symfalse;
			for (int i = 0; i < l1.length; i++)
				if (equal(l1[i], l2[i]) != symtrue) return symfalse;
			return symtrue;
		}
		// Words compare by printed text: the string "abc equals the symbol abc, and 2.0 equals "2.
		if (word(o1) && word(o2)) return truefalse(printToString(o1).equals(printToString(o2)));
		// Everything else is compared by identity or equals.
		return truefalse(o1 == o2 || (o1 != null && o1.equals(o2)));
	}

	static boolean word(Object o) {
		return o instanceof String || o instanceof Sym || o instanceof Number;
	}

	/**
	 * A whole Double prints without ".0"; a list prints its items between brackets.
	 */
	public static String printToString(Object o) {
		// Null prints as nothing, so a stop shows no value.
		if (o == null) return "";
		if (o instanceof Double) {
			double d = ((Double)o).doubleValue();
			// A whole number under 1e15 prints as a long: 3.0 gives "3". From 1e15 up,
			// Double.toString is used, as in "1.0E15".
			if (d == Math.rint(d) && Math.abs(d) < 1e15) return Long.toString((long)d);
		}
		if (o instanceof Object[]) return "[" + listToString((Object[])o) + "]";
		if (o instanceof Ilist) return "(" + listToString(((Ilist)o).list) + ")";
		return o.toString();
	}

	static String listToString(Object[] l) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < l.length; i++) {
			if (i > 0) sb.append(' ');
			sb.append(printToString(l[i]));
		}
		return sb.toString();
	}

	public static String vectorToString(Vector v) {
		Object[] l = new Object[v.size()];
		v.copyInto(l);
		return printToString(l);
	}

	// ========== Names ==========

	/**
	 * The value of a name: in the locals, then the object, then the function's environment, then
	 * the global object. Null when it is bound nowhere.
	 */
	public static Object lookupSymbol(Sym s, Context c) {
		if (s instanceof CompoundSymbol) return getCompoundValue((CompoundSymbol)s, c);
		Symbol sym = (Symbol)s;
		int i = c.locals.index(sym);
		// A local slot holding null counts as unbound and falls through to the environments.
		if (i >= 0 && c.locals.values[i] != null) return c.locals.values[i];
		Object v = c.objenv.lookupValue(sym);
		if (v == null) v = c.ufunenv.lookupValue(sym);
		if (v == null && c.getGlobalObj() != null) v = c.getGlobalObj().lookupValue(sym);
		return v;
	}

	public static Object getSymbolValue(Context c, Symbol sym, Context errc) {
		Object v = lookupSymbol(sym, c);
		if (v == null) LogoError.error("i don't know how to " + sym.name, errc);
		return v;
	}

	/**
	 * The object that all parts but the last reach, with the last part.
	 */
	public static Closure evalCompound(CompoundSymbol cs, Context c) {
		Object v = getSymbolValue(c, cs.parts[0], c);
		for (int i = 1; i < cs.parts.length - 1; i++) {
			v = aYoYoObject(c, v).lookupValue(cs.parts[i]);
			if (v == null) LogoError.error("i don't know how to " + cs, c);
		}
		// The last part is not looked up here, so callers can read it or set it.
		return new Closure(aYoYoObject(c, v), cs.parts[cs.parts.length - 1]);
	}

	public static Object getCompoundValue(CompoundSymbol cs, Context c) {
		Closure clo = evalCompound(cs, c);
		Object v = clo.object.lookupValue((Symbol)clo.last);
		if (v == null) LogoError.error("i don't know how to " + cs, c);
		return v;
	}

	// ========== The evaluator ==========

	/**
	 * Runs each expression of list and answers the last value. It stops early once a stop or an
	 * output has set ufunreturn.
	 */
	public static Object evalList(Object[] list, Context c) {
		// The caller's place is saved and restored, even on an exception, so nested evaluation
		// resumes where it left off.
		Object[] oldilist = c.ilist;
		int oldilistposptr = c.ilistposptr;
		Object value = null;
		try {
			c.ilist = list; c.ilistposptr = 0;
			// An empty list answers null.
			while (c.ilistPeek() != null) {
				value = evalOneFromHere(c);
				// Whoever handles the return must clear ufunreturn; Context.run does this after
				// each list.
				if (c.ufunreturn != null) break;
			}
		} finally {
			c.ilist = oldilist; c.ilistposptr = oldilistposptr;
		}
		return value;
	}

	public static Object evalOne(Ilist il, Context c) {
		Object[] oldilist = c.ilist;
		int oldilistposptr = c.ilistposptr;
		try {
			c.ilist = il.list; c.ilistposptr = 0;
			// An empty paren expression answers null.
			return c.ilistPeek() == null ? null : evalOneFromHere(c);
		} finally {
			c.ilist = oldilist; c.ilistposptr = oldilistposptr;
		}
	}

	/**
	 * One whole expression at ilistposptr, the infix operators after it included.
	 */
	public static Object evalOneFromHere(Context c) {
		return evalInfix(evalItem(c), 0, c);
	}

	/**
	 * An infix operator is a Primitive with a negative nargs, its precedence: the larger the
	 * magnitude, the tighter it binds. Equal ones go left to right.
	 */
	static Primitive peekInfix(Context c) {
		Object o = c.ilistPeek();
		if (!(o instanceof Symbol)) return null;
		Primitive p = ((Symbol)o).primitive;
		return (p != null && p.nargs < 0) ? p : null;
	}

	static Object evalInfix(Object left, int minprec, Context c) {
		Primitive op;
		// With * at -3 and + at -2, "a * b + c" applies * first, then loops to apply +. An
		// operator of equal precedence ends this loop, so equal ones group to the left.
		while ((op = peekInfix(c)) != null && -op.nargs > minprec) {
			// Steps over the operator symbol.
			c.ilistposptr++;
			if (c.ilistPeek() == null) LogoError.error("not enough inputs to " + op.name, c);
			Object right = evalItem(c);
			Primitive next;
			// In "a + b * c", * binds tighter than +, so b becomes its left input and + gets b *
			// c.
			while ((next = peekInfix(c)) != null && next.nargs < op.nargs)
				right = evalInfix(right, -op.nargs, c);
			Object[] args = op.getArgArray(c);
			args[0] = left; args[1] = right;
			left = op.run(args, c);
		}
		return left;
	}

	/**
	 * One item and the inputs it takes: a function is called, a name gives its value, a paren
	 * expression is evaluated, anything else is itself.
	 */
	static Object evalItem(Context c) {
		// Checked for every item, so a stopped context unwinds at the next one.
		if (c.stopped) throw new Stop();
		Object o = c.ilistNext();
		if (o instanceof Symbol) o = getSymbolValue(c, (Symbol)o, c);
		else if (o instanceof LocalRef) o = c.locals.lookupValue((LocalRef)o);
		else if (o instanceof Ilist) return evalOne((Ilist)o, c);
		// A name whose value is a function calls it, taking its inputs from what follows.
		if (o instanceof Function) return call((Function)o, c);
		return o;
	}

	static Object call(Function f, Context c) {
		// An infix operator used in prefix position takes two inputs.
		int n = f.getNargs() < 0 ? 2 : f.getNargs();
		Object[] args = f.getArgArray(c);
		for (int i = 0; i < n; i++) {
			if (c.ilistPeek() == null) LogoError.error("not enough inputs to " + f.getName(), c);
			// Each input is a whole expression, infix operators included.
			args[i] = evalOneFromHere(c);
		}
		return f.run(args, c);
	}

	// ========== The listener ==========

	public void done(Context c) {
		c.out.flush();
	}

	/**
	 * The listener: type a line and press Enter; it runs on the context's own thread and what it
	 * prints comes out above.
	 */
	public static void main(String[] args) {
		yoyoframe = new Frame("YoYo");
		TextArea output = new TextArea(24, 80);
		output.setEditable(false);
		final TextField input = new TextField(80);
		final PrintWriter out = new PrintWriter(new TEStream(output), true);
		// A YoYo as caller keeps the thread looping after each line, and done flushes what it
		// printed.
		final Context c = new Context(null, null, out, new YoYo(), new UberContext(null));
		// runList only queues code, so this thread must be running for lines to run.
		new Thread(c).start();
		input.addActionListener(e -> {
			String line = input.getText();
			input.setText("");
			out.println(line);
			// The line runs on the context's thread, not the AWT event thread.
			c.runList(Reader.read(line));
		});
		yoyoframe.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) { System.exit(0); }
		});
		yoyoframe.add(output, BorderLayout.CENTER);
		yoyoframe.add(input, BorderLayout.SOUTH);
		yoyoframe.pack();
		yoyoframe.setVisible(true);
		input.requestFocus();
	}
}

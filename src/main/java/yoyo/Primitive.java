/*
 * Wraps a static Java method, found by reflection, as a callable function bound to a symbol. Each
 * constructor looks up the symbol for the given name and registers itself on it. A caller first
 * takes an argument array from getArgArray, fills the argument slots, then passes it to run, which
 * puts the Context in the last slot, invokes the method, turns Java exceptions into language
 * errors and hands the array back to the pool.
 */
package yoyo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class Primitive implements Function {
	public Symbol getName() {
		return symname;
	}
	
	public int getNargs() {
		return nargs;
	}

	/**
	 * Sizes the array as one slot per argument plus a final slot for the Context. With no
	 * arguments and a single context, the shared emptyarglist is reused; a negative nargs gets
	 * three slots.
	 */
	public Object[] getArgArray(Context c) {
		if (nargs > 0) return Pool.getArray(nargs + 1, c);
		else if (nargs == 0) {
			if (c.ub.numContexts() == 1) return emptyarglist;
			else return Pool.getArray(1, c); //need a separate one for each context.
		}
		else return Pool.getArray(3, c);
	}
	public Object run(Object[] argl, Context c) {
		if (trace) c.traceEnter(name, argl);
		Object o = null;
		// The trailing Context parameter, which nargs leaves out, always receives the context in
		// the last slot.
		argl[argl.length - 1] = c;
		try {
			// The null receiver works because the wrapped methods are static.
			o = method.invoke(null, argl);
		} catch (IllegalAccessException E) {
			LogoError.error("you forgot to make " + this + "public",c);
		} catch (InvocationTargetException E) {
			// Unwraps what the primitive threw. LogoError and Stop are rethrown unchanged; any
			// other throwable has its stack trace printed to c.err and its text reported as a
			// language error.
			Throwable toThrow = E.getTargetException();
			if (toThrow instanceof LogoError) {
				if (trace) c.traceThrow(name, toThrow);
				throw (LogoError)toThrow;
			} else if (toThrow instanceof Stop) {
				throw (Stop)toThrow;
			} else {
				if (trace) c.traceThrow(name, toThrow);
				//false alarm. plain old java error.
				toThrow.printStackTrace(c.err);
				LogoError.error(toThrow.toString(),c);
			}
		} finally {
			// The shared array never goes back to the pool, so only its one slot is cleared to
			// drop the context.
			if (argl == emptyarglist) argl[0] = null;
			else Pool.dropArray(argl, c);
		}
		if (trace) c.traceExit(name, o);
		return o;
	}
  public void trace() {trace = true;}
  public void untrace() {trace = false;}
	public String toString() {return "<Primitive: " + name + ">";}
	public Primitive(String name, Method method) {
		this.name = name;
		symname = Symbol.lookup(name);
		symname.primitive = this;
		this.method = method;
		// Subtracts the trailing Context parameter, so prim_print(Object, Context) gives nargs 1.
		nargs = method.getParameterTypes().length - 1;
		if (nargs == 0) emptyarglist = new Object[1];
	}
	public Primitive(String name, Method method, int nargs) {
		this.name = name;
		symname = Symbol.lookup(name);
		symname.primitive = this;
		this.method = method;
		this.nargs = nargs;
	}
	Method method;
	int nargs;
  Object[] emptyarglist;
  String name = "";
  Symbol symname = null;
  boolean trace = false;
  static Vector tracedFuncs = new Vector();
}

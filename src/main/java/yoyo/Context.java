package yoyo;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

/**
 * The state of one running YoYo evaluation: the instruction list and where it is read, the local
 * variables, the object and function environments. Its own thread (run) evaluates the code handed
 * to it by runList and then tells its caller.
 */
public class Context implements Runnable {
	/** The value of ufunreturn after stop: a stop with no output. */
	public static final Object novalue = new Object();

	public Object[] ilist;
	public int ilistposptr;
	/**
	 * Empty to begin with, so a name read outside any function falls through to the environments.
	 */
	public Locals locals = new Locals(new Symbol[0], new Object[0]);
	public YoYoObject objenv, ufunenv;
	public Symbol ufun;
	public Ufun ufunobj;
	/**
	 * A non-null value makes evalList stop. novalue marks a stop without output, because null
	 * means carry on.
	 */
	public Object ufunreturn;
	public Vector savedynamics;
	public int nargs;
	public LogoError errorobj;
	public PrintWriter out;
	public PrintStream err = System.err;
	public long time = System.currentTimeMillis();
	public UberContext ub;
	public int contextnum;
	public YoYoObject self = new YoYoObject();
	public URL url;
	public YoYoCaller caller;

	HashMap pool = new HashMap();
	Vector pending = new Vector();
	volatile boolean stopped = false;
	Thread thread;
	int tracedepth = 0;

	public Context(Object[] ilist, URL url, PrintWriter out, YoYoCaller caller, UberContext ub) {
		this.ilist = ilist;
		this.url = url;
		this.out = out;
		this.caller = caller;
		this.ub = ub;
		// Both environments start as the global object. The copying constructor replaces them
		// afterwards.
		objenv = ufunenv = ub.globalobj;
		// run removes the context again in its finally block.
		ub.addContext(this);
	}

	/**
	 * A context for a new thread, with a copy of the parent's locals and its environments. It has no
	 * caller, so its thread ends after the first code it runs.
	 */
	public Context(Context parent) {
		this(null, parent.url, parent.out, null, parent.ub);
		// The arrays are copied, so binding a variable in the new thread does not reach the
		// parent. The values themselves are shared.
		locals = parent.locals.copy();
		objenv = parent.objenv;
		ufunenv = parent.ufunenv;
	}

	public Object ilistNext() {
		// End of list and a null item look the same to callers that loop while ilistPeek is not
		// null.
		if (ilist == null || ilistposptr >= ilist.length) return null;
		return ilist[ilistposptr++];
	}

	public Object ilistPeek() {
		if (ilist == null || ilistposptr >= ilist.length) return null;
		return ilist[ilistposptr];
	}

	public void ilistSkipToEnd() {
		if (ilist != null) ilistposptr = ilist.length;
	}

	/**
	 * Puts o in place of the item just read.
	 */
	public void setPrev(Object o) {
		// At least one item must have been read; before that the index is -1 and the write throws.
		ilist[ilistposptr - 1] = o;
	}

	public YoYoObject getGlobalObj() {
		return ub.globalobj;
	}

	public Vector trace(Function f) {
		if (!Primitive.tracedFuncs.contains(f)) Primitive.tracedFuncs.addElement(f);
		return Primitive.tracedFuncs;
	}

	public Vector untrace(Function f) {
		Primitive.tracedFuncs.removeElement(f);
		return Primitive.tracedFuncs;
	}

	public void untraceAll() {
		for (int i = 0; i < Primitive.tracedFuncs.size(); i++)
			((Function)Primitive.tracedFuncs.elementAt(i)).untrace();
		Primitive.tracedFuncs.removeAllElements();
	}

	void traceLine(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < tracedepth; i++) sb.append("  ");
		out.println(sb.append(s));
	}

	public void traceEnter(String name, Object[] args) {
		StringBuffer sb = new StringBuffer(name);
		// Null inputs and Context inputs are left out of the trace line.
		for (int i = 0; i < args.length; i++)
			if (args[i] != null && !(args[i] instanceof Context))
				sb.append(' ').append(YoYo.printToString(args[i]));
		traceLine(sb.toString());
		tracedepth++;
	}

	public void traceExit(String name, Object value) {
		// traceExit and traceThrow undo the indentation of traceEnter, so each enter needs exactly
		// one of them.
		tracedepth--;
		traceLine(name + (value == null ? " stops" : " outputs " + YoYo.printToString(value)));
	}

	public void traceThrow(String name, Throwable t) {
		tracedepth--;
		traceLine(name + " throws " + t);
	}

	/**
	 * Hands code to this context's own thread.
	 */
	public synchronized void runList(Object[] code) {
		pending.addElement(code);
		// Wakes run if it is waiting for code.
		notifyAll();
	}

	public void run() {
		thread = Thread.currentThread();
		try {
			while (!stopped) {
				Object[] code;
				synchronized (this) {
					while (pending.isEmpty() && !stopped) wait();
					if (stopped) break;
					// Lists run in the order they were handed in.
					code = (Object[])pending.remove(0);
				}
				try {
					YoYo.evalList(code, this);
				} catch (LogoError e) {
					// A LogoError prints its message and the thread goes on to the next list. Stop
					// is dropped silently.
					out.println(e.getMessage());
				} catch (Stop e) {
				} finally {
					// Cleared so that a stop or output in one list does not cut short the next.
					ufunreturn = null;
				}
				// With no caller, only one list is ever run.
				if (caller == null) break;
				caller.done(this);
			}
		} catch (InterruptedException e) {
		} finally {
			out.flush();
			ub.removeContext(this);
		}
	}

	/**
	 * Ends this context's thread; an evaluation under way unwinds with Stop.
	 */
	public void stop() {
		// stopped is set before the wakeup, so the wait loop and evalItem both see it.
		stopped = true;
		synchronized (this) { notifyAll(); }
		// The thread is null until run starts; run then finds stopped at once.
		if (thread != null) thread.interrupt();
	}
}

/*
 * Represents a user-defined function: a name, parameter symbols, a body of instructions and a
 * captured lexical environment. run swaps these into the shared Context, evaluates the body, and
 * restores every Context field it overwrote in a finally block, so the caller's state survives
 * both normal returns and LogoError. Dynamic bindings recorded in savedynamics during the call are
 * undone afterwards through restoreDynamics.
 */
package yoyo;

import java.util.Enumeration;
import java.util.Vector;

public class Ufun implements Function {

  /**
   * Shared zero-length array handed out when there are no parameters; run checks identity against
   * it so it is never handed back to Pool.
   */
  static Object[] emptyarglist = new Object[0];
  static Vector tracedFuncs = new Vector();
  static Symbol anon = Symbol.lookup("anonymous");

  Symbol name;
  Symbol[] arglist;		// required args followed by optional args
  int nargs;
  Object[] body;
  YoYoObject ufunenv; 		// lexical environment
  Vector linenos;
  boolean trace = false;

  // ========== Functions defined in interface ==========

  public Symbol getName() {
	return name;  
  }

  public int getNargs() {
	// Counts only the required parameters; optional ones add to arglist.length but not to this
	// count.
	return nargs;
  }

  public Object[] getArgArray(Context context) {
	// Pooled arrays are sized to all parameters, required plus optional, so 2 required and 1
	// optional gives length 3.
	if (arglist.length == 0) return emptyarglist;
	else return Pool.getArray(arglist.length, context);
  }

  public Object run (Object[] args, Context context) {
	Object[] 	ilist = context.ilist;
	int		ilistposptr = context.ilistposptr;
   
	Locals  		locals = context.locals;
	Vector		savedynamics = context.savedynamics;
	YoYoObject 	ufunenv = context.ufunenv;
	Symbol 		ufun = context.ufun;
	Ufun		ufunobj = context.ufunobj;

    // Each caller field is captured above before being overwritten, so nested calls unwind to the
    // right state.
    try {
      context.locals = new Locals(arglist, args);
      context.ufunenv = this.ufunenv;
      context.ufun = (name == null ? anon : name);
      if (trace) context.traceEnter( context.ufun.name, args );
      context.ufunobj = this;
      // Starts empty; a non-null vector at the finally block means the body changed dynamic
      // bindings that must be undone.
      context.savedynamics = null;
      
      YoYo.evalList(body, context);
      
      Object ufunreturn = context.ufunreturn;
      // A body that leaves novalue yields null to the caller.
      if (ufunreturn != Context.novalue) {
        if (trace) context.traceExit( ((name == null) ? anon.name : name.name), ufunreturn );
        return ufunreturn;			
      } else {
        return null;
      }
    } catch (LogoError e) {
      if (trace) context.traceThrow( context.ufun.name, e );
      throw e; 
    }

    finally {
      if (args != emptyarglist) Pool.dropArray(args, context);
      context.locals = locals;
      context.ufunenv = ufunenv;
      context.ufunobj = ufunobj;
      context.ufun = ufun;
      if (context.savedynamics != null)
    	  restoreDynamics(context.savedynamics, context.objenv);
      context.savedynamics = savedynamics;
		
      context.ilist = ilist;
      context.ilistposptr = ilistposptr;
      // Reset so a stale return value is not seen after this call returns.
      context.ufunreturn = null;
    }
  }
	  
  /**
   * saved holds alternating symbol and previous value; a null previous value means the variable
   * was undefined, so it is removed rather than set.
   */
  void restoreDynamics (Vector saved, YoYoObject actualobj) {
    Enumeration elements = saved.elements();
    while(elements.hasMoreElements()) {
      Symbol var = (Symbol) elements.nextElement();
      Object val = elements.nextElement();
      if (val != null) {
        actualobj.setValue(var, val);
      } else {
        actualobj.undefineValue(var);
      }
    }
  }

  public String toString() {
    return "<" + (name == null ? "lambda " : name + ": lambda ") + YoYo.printToString(arglist) + " " + YoYo.printToString(body) + ">";
  }

  public void trace() {
	trace = true;
  }

  public void untrace() {
	trace = false;
  }

  // ========== Constructors ==========

  public Ufun(Symbol[] required, Symbol[] option, Object[] body, YoYoObject ufunenv) {
	this(null, required, option, body, ufunenv);
  }

  public Ufun(Symbol name, Symbol[] required, Symbol[] option, Object[] body, YoYoObject ufunenv) {
    this.body = body;
    this.name = name;
    nargs = required.length;
    // Required symbols come first and optional ones follow.
    arglist = new Symbol[required.length + option.length];
    System.arraycopy(required, 0, arglist, 0, required.length);
    System.arraycopy(option, 0, arglist, required.length, option.length);
    this.ufunenv = ufunenv;
  }
  
}

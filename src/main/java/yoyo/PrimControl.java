/*
 * Implements the language's control primitives (repeat, if, while, carefully, ask, dotimes, case
 * and others) as static methods on a shared Context. methodList pairs each primitive name with the
 * method that runs it. After each evalList call, a non-null ctx.ufunreturn means stop or output
 * ran, and loops leave early when they see it. Several primitives save ctx.nargs, ctx.errorobj,
 * ctx.objenv or the instruction-list cursor (ilist, ilistposptr), change them while code runs, and
 * restore them in finally blocks so that state holds even when an error propagates.
 */
package yoyo;

/**
 * Code for a variety of control structure primitives such as if and ask.
 */
public class PrimControl implements YoYoMethods {

/**
 * Error type reported for any LogoError that is not a ThrowReturn; throw with this type raises an
 * ordinary LogoError instead.
 */
public static Symbol symerror = Symbol.lookup("system-error");

public String [] methodList() {
    // Entries alternate: a primitive name, then the name of the static method below that
    // implements it.
    return new String [] {"repeat", "prim_repeat",
			"stop", "prim_stop",
			"output","prim_output",
			"if", "prim_if",
			"ifelse", "prim_ifelse",
			"while", "prim_while",
			"loop", "prim_loop",
			"carefully", "prim_carefully",
			"always", "prim_always",
			"run", "prim_run",
			"ask", "prim_ask",
			"dotimes", "prim_dotimes",
			"launch", "prim_launch",
			"thread-self", "prim_thread_self",
			"throw", "prim_throw",
			"error", "prim_error",
			"error-type", "prim_errortype",
			"system-yield", "prim_yield",
			"wait", "prim_wait",
	"case", "prim_case"};
}    

public String [] infixList() {return null;}

/* "stop" and "output" are really "macros" */

public static void prim_stop(Context ctx) {
    // novalue is non-null, so callers that test ufunreturn after evalList stop as they would for
    // output.
    ctx.ufunreturn = Context.novalue;
    ctx.ilistSkipToEnd();
}

public static void prim_output(Object obj,Context ctx) {
    ctx.ufunreturn = obj;
    ctx.ilistSkipToEnd();
}

public static Object prim_error(Context ctx) {
    // Reports the current error: a ThrowReturn gives its thrown value, any other error its string
    // form, and false when no error is pending.
    if (ctx.errorobj != null) {
        if (ctx.errorobj instanceof ThrowReturn)
		return ((ThrowReturn) ctx.errorobj).value;
	else
		return ctx.errorobj.toString();
    }
    else return YoYo.symfalse;
}

public static Object prim_errortype(Context ctx) {
    if (ctx.errorobj != null) {
        if (ctx.errorobj instanceof ThrowReturn)
		return ((ThrowReturn) ctx.errorobj).errortype;
	else
		return symerror;
    }
    else return YoYo.symfalse;
}

public static void prim_throw(Object o1, Object o2, Context ctx) {
    Symbol errortype = YoYo.aSymbol(ctx,o1);
    // A system-error throw becomes a normal LogoError whose message is o2; any other type is
    // raised as a ThrowReturn carrying o2 as its value.
    if (errortype == symerror)
    	LogoError.error(YoYo.aString(ctx,o2),ctx);
    else throw new ThrowReturn(errortype,o2);
}

/* Looping commands: "repeat and "while" */

public static void prim_repeat(Object o1, Object o2, Context ctx) {
   // A non-list body does nothing. The count is truncated by intValue, so 2.7 repeats twice, and
   // zero or a negative count skips the body.
   if (o2 instanceof Object[]) {
     int count = ((Number) o1).intValue();
     if (count <= 0) return;
     Object[] loop = YoYo.aList(ctx,o2);
     for (int i=0; i<count; i++) {
        YoYo.evalList(loop,ctx);
	if (ctx.ufunreturn != null) return;
     }
  }
}

/* Conditional */

public static Object prim_if(Object o1, Object o2, Context ctx) {
    Object[] loop = YoYo.aList(ctx,o2);   
    if (YoYo.aBoolean(ctx,o1)) 
       return YoYo.evalList(loop,ctx);
    else return null;
}

public static Object prim_ifelse(Object o1, Object o2, Object o3,
				 Context ctx) {
    // nargs is 1 while the chosen branch runs and is restored in finally, even if the branch
    // throws.
    int savenargs = ctx.nargs;
    Object[] loop1 = YoYo.aList(ctx,o2);
    Object[] loop2 = YoYo.aList(ctx,o3);
    try {
	    ctx.nargs = 1;
	    if (YoYo.aBoolean(ctx,o1))
		return YoYo.evalList(loop1,ctx);
	    else
		return YoYo.evalList(loop2,ctx);
    }
    finally {ctx.nargs = savenargs;}
}

public static Object prim_while(Object o1, Object o2, Context ctx) {

    Object[] loop1 = YoYo.aList(ctx,o1);
    Object[] loop2 = YoYo.aList(ctx,o2);
    int savenargs = ctx.nargs;
    try {
        while (true) {
	    ctx.nargs = 1;
	    Object tmpobj = YoYo.evalList(loop1,ctx); 
	    if (ctx.ufunreturn != null) 
	      return null;
	    // The condition list runs with nargs 1 and the body with nargs 0. The loop ends on a false
	    // condition or when stop/output runs in either list.
	    ctx.nargs = 0;
	    if (!YoYo.aBoolean(ctx,tmpobj)) 
	      return null;
	    YoYo.evalList(loop2,ctx);
	    if (ctx.ufunreturn != null) 
	      return null;
	    }
    } finally {ctx.nargs = savenargs;}
}

public static Object prim_loop(Object o1, Context ctx) {
    Object[] loop = YoYo.aList(ctx,o1);
    while (true) {
      YoYo.evalList(loop,ctx);
      if (ctx.ufunreturn != null) 
        return null;
    }
}

/* Error Handling */

public static Object prim_carefully(Object o1, Object o2, Context ctx) {
   Object[] evaluate = YoYo.aList(ctx,o1);
   Object[] handler = YoYo.aList(ctx,o2);
   // The earlier error is restored by the outer finally, so error inside the handler sees this
   // failure and code after carefully sees the previous one.
   LogoError saverror = ctx.errorobj;
   try {
	return YoYo.evalList(evaluate,ctx);
   }
   catch (LogoError error) {
	ctx.errorobj = error;
	// The handler starts with ufunreturn cleared, so its own stop/output can be told apart from
	// one pending earlier. If either exists, the result is null and that return stays in effect.
	Object savereturn = ctx.ufunreturn;
	ctx.ufunreturn = null;
	Object retval = null;
	try {
		retval = YoYo.evalList(handler,ctx);
	} finally {
		// a stop/output inside the handler, or one pending from before, wins
		if (ctx.ufunreturn == null) ctx.ufunreturn = savereturn;
		else return null;
		if (savereturn != null)
			return null;
	}
	return retval;
   }
   finally { ctx.errorobj = saverror; }
}

public static Object prim_always(Object o1, Object o2, Context ctx) {
   Object[] evaluate = YoYo.aList(ctx,o1);
   Object[] handler = YoYo.aList(ctx,o2);
   try {
	return YoYo.evalList(evaluate,ctx);
   }
   finally {
	// The handler runs however evaluate ended. If the handler or evaluate issued stop/output, the
	// finally returns null in place of evaluate's result.
	Object savereturn = ctx.ufunreturn;
	ctx.ufunreturn = null;
	try {
		YoYo.evalList(handler,ctx);
	} finally {
		if (ctx.ufunreturn == null) ctx.ufunreturn = savereturn;
		else return null;
		if (savereturn != null)
			return null;
	}
   }
}

public static Object prim_run(Object o1, Context ctx) {
	Object[] code = YoYo.aList(ctx,o1);
	int savenargs = ctx.nargs;
	ctx.nargs = 1;
	try {
		return YoYo.evalList(code,ctx);
	}
	finally {ctx.nargs = savenargs;}
}

public static Object prim_ask(Object o1, Object o2, Context ctx) {
	Object[] code = YoYo.aList(ctx,o2);
	YoYoObject saveobject = ctx.objenv;
	ctx.objenv = YoYo.aYoYoObject(ctx,o1);
	int savenargs = ctx.nargs;
	ctx.nargs = 1;
	try {
		return YoYo.evalList(code,ctx);
	}
	finally {ctx.nargs = savenargs;ctx.objenv = saveobject;}
}

public static Object prim_launch(Object o1, Context ctx) {
	Object[] code = YoYo.aList(ctx,o1);
	// The child Context is built from ctx and runs on its own thread. The code is passed with
	// runList after start, and the thread's self value is returned.
	Context threadctx = new Context(ctx);
	Thread thread = new Thread(threadctx);
	thread.start();
	threadctx.runList(code);
	return threadctx.self;
}

public static Object prim_thread_self(Context ctx) {
	return ctx.self;
}

public static Object prim_dotimes(Object o1, Object o2, Context ctx) {
	Object[] code = YoYo.aList(ctx,o1);
	Object[] what = YoYo.aList(ctx,o2);
	Object loop;
	LocalRef ref;
	Object saveval = null;
	int limit;

	// The cursor points at the spec list, so ilistNext reads the variable and evalOneFromHere
	// evaluates the limit. For example, [i 3] binds i to 1, 2 and 3 in turn.
	Object[] saveilist = ctx.ilist;
	int saveilistptr = ctx.ilistposptr;
	try {
	  ctx.ilist = code;
	  ctx.ilistposptr = 0;
	  loop = ctx.ilistNext();
	  if (loop instanceof LocalRef) {
	    ref = (LocalRef) loop; 
	    // An existing local's value is saved and restored afterwards; a new local is defined here
	    // and undefined afterwards.
	    saveval = ctx.locals.lookupValue(ref);
	  }
	  else {
	    Symbol symbol = YoYo.aSymbol(ctx,loop);
	    if (ctx.locals.boundp(symbol)) {
	      int idx = ctx.locals.index(symbol);
	      ref = new LocalRef(idx,symbol);
	      ctx.setPrev(ref);
	      saveval = ctx.locals.lookupValue(ref);
	    }
	    else {
              int idx = ctx.locals.defineVar(symbol);
	      ref = new LocalRef(idx,symbol);
	      ctx.setPrev(ref);
	    }
	  }
	  // The list of local variables has been changed,
	  // so, sync up with ctx.ufunobj's list.
	  if (ctx.ufunobj != null) {
	    // defineVar may lengthen locals.names, so the function's arglist is replaced to cover the
	    // new slot.
	    if (ctx.locals.names.length > ctx.ufunobj.arglist.length) {
	      ctx.ufunobj.arglist = ctx.locals.names;
	    }
	  }
	  loop = YoYo.evalOneFromHere(ctx);
	  limit = YoYo.aInteger(ctx,loop);
	}
	finally {
		ctx.ilist = saveilist;
		ctx.ilistposptr = saveilistptr;
	}
	int val = 1;
	try {
	  // Counts from 1 up to limit inclusive, so a limit of 0 runs nothing. The value is stored
	  // before the increment, so the body sees 1 on the first pass.
	  while (val <= limit) {
	    ctx.locals.setValue(ref,new Integer(val));
	    val++;
	    YoYo.evalList(what,ctx);
	    if (ctx.ufunreturn != null) break;
	  }
	}
	finally {
	  if (saveval != null)
		ctx.locals.setValue(ref,saveval);
	  else
		ctx.locals.undefineVar(ref);
	}
	return null;
}

public static void prim_yield(Context ctx) {
	Thread.yield();
}


public static void prim_wait(Object o1, Context ctx) {
	// Seconds become milliseconds, so 0.5 sleeps 500. An interrupt ends the wait early without an
	// error.
	int time = (int) (1000.0 * YoYo.aDouble(ctx,o1));
	try {
		Thread.sleep(time);
	}
	catch (InterruptedException e) {
	}
}

public static Object prim_case(Object o1, Object o2, Context ctx) {
   Object[] code = YoYo.aList(ctx,o2);
   Object[] saveilist = ctx.ilist;
   int saveilistptr = ctx.ilistposptr;
   try {
    ctx.ilist = code;
    ctx.ilistposptr = 0;
    // The list alternates a value expression and an instruction list. The first value equal to o1,
    // or evaluating to true, selects its list. For example, case 2 [1 [a] 2 [b]] runs [b].
    while (ctx.ilistPeek() != null) {
	Object next = YoYo.evalOneFromHere(ctx);
	if (ctx.ufunreturn != null) break;
	if (ctx.ilistPeek() == null)
		LogoError.error("not enough inputs to case",ctx);
	Object what = ctx.ilistNext();
	if (YoYo.equal(o1,next) == YoYo.symtrue || next == YoYo.symtrue)
	   return YoYo.evalList(YoYo.aList(ctx,what),ctx);
    }
    return null;
  }
  finally {
	ctx.ilist = saveilist;
	ctx.ilistposptr = saveilistptr;
	// A stop/output inside case also skips the rest of the caller's instruction list.
	if (ctx.ufunreturn != null)
		ctx.ilistSkipToEnd();
  }
}

} /* End of class PrimControl */

/*
 * Implements the variable primitives. set and unset search for a name through the locals, the
 * current object (objenv), the function environment (ufunenv) and then the global object. let
 * binds local slots, and dlet defines values on the current object while recording the old values
 * in context.savedynamics. Other primitives report types, look up values by name and read system
 * properties or applet parameters. set and unset take only the context, so they read their own
 * operands from the context's input list, while the others receive already evaluated arguments.
 * let and dlet both save and restore context.ilist and ilistposptr around their work.
 */
package yoyo;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <P>Title: yoyo.PrimVar</P>
 * <P>Description: All the variable setting and managing primitives for YoYo.</P>
 */
public class PrimVar implements YoYoMethods {

  public String [] methodList() {
    return new String [] {
             "set",
             "prim_set",
             "unset",
             "prim_unset",
             "type-of",
             "prim_typeof",
             "value-of",
             "prim_valueof",
             "bound?",
             "prim_boundp",
             "let",
             "prim_let",
             "dlet",
             "prim_dlet",
             "get-properties",
             "prim_getprops",
             "get-property",
             "prim_getprop",
             "get-parameter",
             "prim_getparam"
           };
  }

  public String [] infixList() {
    return null;
  }

  /**
   * PRIMITIVE: <B>set</B> <I>symbol</I> <I>value</I> ==> <I>nil</I>
   */
  public static void prim_set(Context context) {
    // The target is read unevaluated from the input list. Only the value that follows it is
    // evaluated.
    Object var0 = context.ilistNext ();
    // Look for locals without aSym conversion.
    if (var0 instanceof LocalRef) {
      context.locals.setValue((LocalRef) var0, YoYo.evalOneFromHere(context));
      return;
    }
    Sym sym = YoYo.aSym(context, var0);
    // The check runs before any evaluation, so a missing value gets a specific error message.
    if (context.ilistPeek () == null) {
      LogoError.error("not enough inputs to  set", context);
    }
    if (sym instanceof CompoundSymbol) {
      prim_set_record((CompoundSymbol) sym, context);
      return;
    }
    Symbol var = (Symbol) sym;
    // A plain symbol that names a local is turned into a LocalRef for its slot index and passed to
    // setPrev before the value is evaluated.
    if (context.locals.boundp(var)) {
      int n = context.locals.index(var);
      LocalRef ref = new LocalRef(n, var);
      context.setPrev (ref);
      context.locals.setValue(ref, YoYo.evalOneFromHere(context));
      return;
    }
    // The value is evaluated once, before the environment search, so it is computed even when the
    // name falls through to the global object.
    Object value = YoYo.evalOneFromHere(context);
    if (context.objenv.boundp(var)) {
      context.objenv.setValue(var, value);
      return;
    }
    // ufunenv is skipped when it is the same object as objenv, which was already checked.
    if (context.ufunenv != context.objenv && context.ufunenv.boundp(var)) {
      context.ufunenv.setValue(var, value);
      return;
    }
    context.getGlobalObj().setValue(var, value);
  }

  public static void prim_set_record(CompoundSymbol var, Context context) {
    // The value is evaluated before evalCompound resolves the object path. The final part may be a
    // String or Symbol naming the field, or an Ilist evaluated to compute the name; any other kind
    // sets nothing.
    Object value = YoYo.evalOneFromHere(context);
    Closure clo = YoYo.evalCompound(var, context);
    YoYoObject o = clo.object;
    Object last = clo.last;
    if (last instanceof String) {
      last = Symbol.lookup((String) last);
    }
    if (last instanceof Symbol) {
      o.setValue((Symbol) last, value);
    }
    if (last instanceof Ilist) {
      o.setValue(YoYo.aSymbol(context, YoYo.evalOne( (Ilist) last, context)),
          value);
    }
  }

  /**
   * PRIMITIVE: <B>unset</B> <I>symbol</I> ==> <I>nil</I>
   */
  public static void prim_unset(Context context) {
    // Mirrors prim_set with the same search order, but there is no value operand to read.
    Object var0 = context.ilistNext ();
    // Look for locals without aSym conversion.
    if (var0 instanceof LocalRef) {
      context.locals.undefineVar((LocalRef) var0);
      return;
    }
    Sym sym = YoYo.aSym(context, var0);
    if (sym instanceof CompoundSymbol) {
      prim_unset_record((CompoundSymbol) sym, context);
      return;
    }
    Symbol var = (Symbol) sym;
    if (context.locals.boundp(var)) {
      int n = context.locals.index(var);
      LocalRef ref = new LocalRef(n, var);
      context.setPrev (ref);
      context.locals.undefineVar(ref);
      return;
    }
    if (context.objenv.boundp(var)) {
      context.objenv.undefineValue(var);
      return;
    }
    if (context.ufunenv != context.objenv && context.ufunenv.boundp(var)) {
      context.ufunenv.undefineValue(var);
      return;
    }
    context.getGlobalObj().undefineValue(var);
  }

  public static void prim_unset_record(CompoundSymbol var, Context context) {
    Closure clo = YoYo.evalCompound(var, context);
    YoYoObject o = clo.object;
    Object last = clo.last;
    if (last instanceof String) {
      last = Symbol.lookup((String) last);
    }
    if (last instanceof Symbol) {
      o.undefineValue((Symbol) last);
    }
    if (last instanceof Ilist) {
      o.undefineValue(YoYo.aSymbol(context, YoYo.evalOne( (Ilist) last, context)));
    }
  }

  /** Returns the type name of a value; YoYo objects report their own "type" field.
   * @param   o1  Object
   * @return  Object
   */
  public static Object prim_typeof(Object o1, Context context) {
    // Numbers are tested first. The true and false symbols report "boolean", and YoYo objects
    // report their own "type" field, which is null when it is not defined. Anything unmatched
    // reports its Java class name.
    if (o1 instanceof Number) {
      return "number";
    }
    if (o1 instanceof Sym || o1 instanceof LocalRef) {
      if (o1 == YoYo.symtrue || o1 == YoYo.symfalse) {
        return "boolean";
      }
      return "symbol";
    }
    if (o1 instanceof String) {
      return "string";
    }
    if (o1 instanceof YoYoObject) {
      return ( (YoYoObject) o1).lookupValue(Symbol.lookup("type"));
    }
    if (o1 instanceof Object[]) {
      return "list";
    }
    if (o1 instanceof Ilist) {
      return "paren-expression";
    }
    return o1.getClass().getName();
  }

  /** If the argument is a string, evaluate it as a name of a symbol and return the value of the symbol.
   * @param  o1  Object
   * @return Object
   */
  public static Object prim_valueof(Object o1, Context context) {
    // The string is parsed and its first item taken as a name: for "x" the value bound to x is
    // returned. Non-strings are returned unchanged.
    if (o1 instanceof String) {
      Object result = YoYo.lookupSymbol(YoYo.aSym(context,
          Reader.read(YoYo.aString(context, o1))[0]), context);
      if (result == null) {
        LogoError.error(
            "i don't know how to " + YoYo.printToString(o1), context);
      }
      return result;
    }
    return o1;
  }

  /** Is a symbol, or a string that is the name of a symbol, bound? Returns symtrue/symfalse.
   * @param  o1  Object
   * @return Object
   */
  public static Object prim_boundp(Object o1, Context context) {
    // Only the first parsed item is used. A lookup that raises LogoError counts as unbound rather
    // than propagating.
    Sym sym = YoYo.aSym(context, Reader.read(YoYo.aString(context, o1))[0]);
    try {
      if (YoYo.lookupSymbol(sym, context) == null) {
        return YoYo.symfalse;
      }
      return YoYo.symtrue;
    }
    catch (LogoError e) {
      return YoYo.symfalse;
    }
  }

  public static Object prim_getprops(Context context) {
    Properties props = System.getProperties();
    // Each entry is a two-element list of key and value.
    Object [] proplist = new Object [props.size()];
    int i = 0;
    for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();
      proplist [i] = new Object [] {key, props.getProperty(key)};
      i++;
    }
    return proplist;
  }

  /**
   * PRIMITIVE: <B>get-property</B> <I>symbol</I> ==> <I>string</I>
   */
  public static Object prim_getprop(Object o1, Context context) {
    String key = YoYo.aString(context, o1);
    // A missing property answers false rather than null.
    String prop = System.getProperties().getProperty(key);
    if (prop != null) {
      return prop;
    }
    return YoYo.symfalse;
  }

  /**
   * PRIMITIVE: <B>get-parameter</B> <I>symbol</I> ==> <I>string</I>
   */
  public static Object prim_getparam(Object o1, Context context) {
    String key = YoYo.aString(context, o1);
    String param = YoYo.applet == null ? null : YoYo.applet.getParameter(key);
    // A missing parameter, or no applet at all, answers false.
    if (param != null) {
      return param;
    }
    return YoYo.symfalse;
  }

  public static Object prim_let(Object o1, Context context) {
    // The input is a list of pairs such as [[a 1] [b 2]], and each pair must have at least two
    // items. Items after the value are ignored.
    Object[] list = YoYo.aList(context, o1);
    Object [] saveilist = context.ilist;
    int saveilistptr = context.ilistposptr;
    try {
      for (int i = 0; i < list.length; i++) {
        Object[] pairlist = YoYo.aList(context, list[i]);
        if (pairlist.length < 2) {
          LogoError.error("not enough inputs to let", context);
        }
        // Each pair in turn becomes the input list, so evalOneFromHere evaluates the pair's value
        // expression.
        context.ilist = pairlist; context.ilistposptr = 0;
        Object var0 = context.ilistNext();
        if (var0 instanceof LocalRef) {
          context.locals.setValue((LocalRef) var0, YoYo.evalOneFromHere(context));
        } else {
          Symbol var = YoYo.aSymbol(context, var0);
          int n;
          // An existing local slot is reused. Otherwise defineVar allocates a new one, which is
          // why let can introduce locals while set cannot.
          if (context.locals.boundp(var)) {
            n = context.locals.index(var);
          } else {
            n = context.locals.defineVar(var);
          }
          LocalRef ref = new LocalRef(n, var);
          context.setPrev (ref);
          context.locals.setValue(ref, YoYo.evalOneFromHere(context));
        }
      }
    }
    finally {
      context.ilist = saveilist;
      context.ilistposptr = saveilistptr;
    }
    return null;
  }

  public static Object prim_dlet(Object o1, Context context) {
    Object[] list = YoYo.aList(context, o1);
    // The vector is created lazily and kept on the context across dlet calls. Each binding appends
    // two elements: the symbol, then its previous value on objenv, which is null when it was
    // unbound.
    if (context.savedynamics == null) {
      context.savedynamics = new Vector<Object>();
    }
    Object [] saveilist = context.ilist;
    int saveilistptr = context.ilistposptr;
    try {
      // Unlike let, the list here is flat, alternating names and values, as in (a 1 b 2).
      context.ilist = list; context.ilistposptr = 0;
      while (context.ilistPeek() != null) {
        Symbol var = YoYo.aSymbol(context, context.ilistNext());
        if (context.ilistPeek() == null) {
          LogoError.error("not enough inputs to dlet", context);
        }
        Object value = YoYo.evalOneFromHere(context);
        context.savedynamics.addElement(var);
        context.savedynamics.addElement(context.objenv.lookupValue(var));
        context.objenv.defineValue(var, value);
      }
    }
    finally {
      context.ilist = saveilist;
      context.ilistposptr = saveilistptr;
    }
    return null;
  }
}

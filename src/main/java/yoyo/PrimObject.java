/*
 * Creates, copies, inspects and modifies YoYoObject instances, and exposes the current object and
 * the global environment to YoYo code. Like the other primitive classes, it is registered by dload
 * through its methodList pairs and has no infix operators. Most primitives coerce their object
 * argument with YoYo.aYoYoObject and then delegate to that object's fields, lookupValue or
 * setValue. to-object temporarily points the context's input list at its argument so it can
 * evaluate name/value pairs, then restores the list.
 */
package yoyo;

/**
 * <P>Title: yoyo.PrimObject</P>
 * <P>Description: YoYo's primitives for defining and working with objects.</P>
 */
public class PrimObject implements YoYoMethods {

  public String [] methodList() {
    return new String [] {
             "new-object",
             "prim_new_object",
             "copy-object",
             "prim_copyobject",
             "get-fields",
             "prim_fields",
             "set-field",
             "prim_setfield",
             "get-field",
             "prim_getfield",
             "get-fields-and-values",
             "prim_printobject",
             "self",
             "prim_thisobject",
             "object?",
             "prim_objectp",
             "global-environment",
             "prim_global",
             "to-object",
             "prim_to_object"
           };
  }

  public String [] infixList() {
    // A null list makes dload skip infix registration for this class.
    return null;
  }

  /**
   * PRIMITIVE: <B>new-object</B> ==> object
   */
  public static Object prim_new_object(Context context) {
    return new YoYoObject(context);
  }

  /**
     object? <anything>
   */
  public static Object prim_objectp(Object o1, Context context) {
    return (o1 instanceof YoYoObject) ? YoYo.symtrue : YoYo.symfalse;
  }

  /**
   * PRIMITIVE: <B>copy-object</B> <I>object</I> ==> object
   */
  public static Object prim_copyobject(Object o1, Context context) {
    return new YoYoObject(YoYo.aYoYoObject(context, o1));
  }

  /**
   * PRIMITIVE: <B>get-fields</B> <I>object</I> ==> List
   */
  public static Object prim_fields(Object obj, Context context) {
    YoYoObject o1 = YoYo.aYoYoObject(context, obj);
    return o1.fields();
  }

  /**
   * PRIMITIVE: <B>get-fields-and-values</B> <I>object</I> ==> paren-expression
   */
  public static Object prim_printobject(Object obj, Context context) {
    YoYoObject o1 = YoYo.aYoYoObject(context, obj);
    return o1.fieldsAndValues();
  }

  public static Object prim_getfield(Object obj, Object fld, Context context) {
    YoYoObject o1 = YoYo.aYoYoObject(context, obj);
    // The field name is taken as a string and interned through Symbol.lookup. A missing field
    // (null) answers false, so a field holding false looks the same as an absent one.
    Object o = o1.lookupValue(Symbol.lookup(YoYo.aString(context, fld)));
    if (o != null) {
      return o;
    }
    return YoYo.symfalse;
  }

  public static Object prim_setfield(Object obj, Object fld, Object v,
                                     Context context) {
    YoYoObject o1 = YoYo.aYoYoObject(context, obj);
    o1.setValue(Symbol.lookup(YoYo.aString(context, fld)), v);
    // set-field yields no value.
    return null;
  }

  /**
   *  The name of this object from inside itself. This really refers to context.objenv.
   * @return Object
   */
  public static Object prim_thisobject(Context context) {
    return context.objenv;
  }

  /**
   * PRIMITIVE: <B>global-environment</B> ==> object
   */
  public static Object prim_global(Context context) {
    return context.getGlobalObj();
  }

  /**
   * PRIMITIVE: <B>to-object</B> <I>paren-expression</I> ==> object
   */
  public static Object prim_to_object(Object o1, Context context) {
    Object[] list = YoYo.aList(context, o1);
    // The caller's input list and position are saved because the loop below replaces them. The
    // finally block restores them even when an error is raised, so the interrupted expression
    // resumes in the right place.
    Object [] saveilist = context.ilist;
    int saveilistptr = context.ilistposptr;
    YoYoObject o = new YoYoObject();
    try {
      context.ilist = list;
      context.ilistposptr = 0;
      // Items are consumed alternately as a name and one evaluated expression: (a 1 b 2) defines a
      // as 1 and b as 2 on the new object.
      while (context.ilistPeek() != null) {
        Symbol var = YoYo.aSymbol(context, context.ilistNext());
        // A trailing name with no value after it raises an error.
        if (context.ilistPeek() == null) {
          LogoError.error("not enough inputs to to-object", context);
        }
        o.defineValue(var, YoYo.evalOneFromHere(context));
      }
      return o;
    }
    finally {
      context.ilist = saveilist;
      context.ilistposptr = saveilistptr;
    }
  }
}

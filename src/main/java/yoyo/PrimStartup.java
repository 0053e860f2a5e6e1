/*
 * Registers YoYo primitives by reflection. initClasses loads a fixed list of primitive classes
 * into a given object. dload resolves a class by name, instantiates it to read its methodList and
 * infixList, then binds each listed YoYo name to a Primitive wrapping the declared method whose
 * name matches case-insensitively. The dload primitive exposes the same loading to YoYo code,
 * always targeting the global object.
 */
package yoyo;

import java.lang.reflect.Method;

/**
 * <P>Title: yoyo.PrimStartup</P>
 * <P>Description: YoYo's primitives for class definition and loading.</P>
 */
public class PrimStartup implements YoYoMethods {

  public static void initClasses(YoYoObject obj) {
    // All loads share one try block, so if one raises LogoError, the classes after it are not
    // loaded and only the message is printed.
    try {
      dload("yoyo.PrimStartup", obj);
      dload("yoyo.Primitives", obj);
      dload("yoyo.PrimMath", obj);
      dload("yoyo.PrimList", obj);
      dload("yoyo.PrimControl", obj);
      dload("yoyo.PrimVar", obj);
      dload("yoyo.PrimObject", obj);
      dload("yoyo.PrimFile", obj);
      dload("yoyo.StringParser", obj);
    }
    catch (LogoError e) {
      System.out.println(e.getLocalizedMessage());
    }
  }

  /**
   * dload creates instances through newInstance, which needs an accessible no-argument
   * constructor.
   */
  public PrimStartup() {
    super();
  }

  public String [] methodList() {
    return new String [] {"dload", "prim_dload"};
  }

  public String [] infixList() {
    return null;
  }

  /**
   * PRIMITIVE: <B>dload</B> <I>classname</I> ==> <I>null</I>
   */
  public static Object prim_dload(Object o1, Context context) {
    dload(YoYo.aString(context, o1), context.getGlobalObj());
    return null;
  }

  static void dload(String classname, YoYoObject obj) {
    Class thisclass = null;
    String[] methods = null;
    String[] infix = null;
    try {
      // Any lookup failure is swallowed here and surfaces as the null check below.
      thisclass = Class.forName(classname);
    }
    catch (Exception e) {;}
    if (thisclass == null) {
      LogoError.error("Missing or Invalid Yoyo Class File: " + classname);
    }
    try {
      // The instance is used only to read the name lists. A class that does not implement
      // YoYoMethods fails the cast and is reported as having no YoYo methods.
      YoYoMethods methClass = (YoYoMethods) thisclass.newInstance();
      methods = methClass.methodList();
      infix = methClass.infixList();
    }
    catch (Exception e) {
      LogoError.error("Class " + classname + " has no YoYo methods inside.");
    }
    Method[] declaredMethods = null;
    try {
      // getDeclaredMethods returns only methods declared in this class itself, so an inherited
      // prim_ method cannot be bound.
      declaredMethods = thisclass.getDeclaredMethods();
    }
    catch (SecurityException e1) {
      System.out.println(
          "Security Managers suck. You can't run YoYo here.");
    }
    if (methods != null) {
      // k steps by 2: methods[k] is the YoYo name and methods[k+1] the Java name. Every declared
      // method whose name matches, ignoring case, is bound to that symbol.
      for (int k = 0; k < methods.length; k += 2) {
        for (int l = 0; l < declaredMethods.length; l++) {
          if (declaredMethods[l].getName().equalsIgnoreCase(methods[k + 1])) {
            obj.defineValue(Symbol.lookup(methods[k]),
                                new Primitive(methods[k], declaredMethods[l]));
          }
        }
      }
    }
    // The default of 2 is overwritten by each parsed entry. An entry whose precedence string does
    // not parse is skipped entirely by the empty catch.
    int precedence = 2;
    if (infix != null) {
      for (int k = 0; k < infix.length; k += 3) {
        for (int l = 0; l < declaredMethods.length; l++) {
          if (declaredMethods[l].getName().equalsIgnoreCase(infix[k + 1])) {
            try {
              precedence = Integer.parseInt(infix[k + 2]);
              obj.defineValue(Symbol.lookup(infix[k]),
                                  new Primitive(infix[k], declaredMethods[l],

                  precedence));
            }
            catch (NumberFormatException err) {;}
          }
        }
      }
    }
  }
}

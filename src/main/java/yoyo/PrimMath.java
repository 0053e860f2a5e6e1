/*
 * Supplies the arithmetic, comparison, bitwise, trigonometric and number-conversion primitives of
 * the YoYo interpreter. methodList gives flat pairs of a YoYo name and a Java method name, and
 * infixList gives triples of operator, method name and precedence. PrimStartup.dload reads both
 * arrays and binds each name to the declared method whose name matches. Most primitives convert
 * their inputs through YoYo.aDouble, aInteger, aBoolean or aString with the context, then return a
 * boxed Double or Integer, or the symtrue/symfalse symbols. The only shared state is the static
 * Random used by prim_random.
 */
package yoyo;

import java.util.Random;

/**
 * <P>Title: yoyo.PrimMath</P>
 * <P>Description: All the mathematical Yoyo primitives used during execution.</P>
 */
public class PrimMath implements YoYoMethods {

  /**
   * One generator is shared by every call of prim_random across all contexts.
   */
  static Random random=new Random();

  /**
   * Even indexes hold the YoYo name and odd indexes the Java method name, which dload matches
   * case-insensitively, so the array length must stay even. Prefix "minus" maps to prim_minus,
   * while infix "-" maps to prim_sub.
   */
  public String [] methodList() {
    return new String [] {
             "sum",
             "prim_sum",
             "rem",
             "prim_rem",
             "difference",
             "prim_sub",
             "product",
             "prim_mul",
             "quotient",
             "prim_div",
             "power",
             "prim_power",
             "greater?",
             "prim_greater",
             "less?",
             "prim_less",
             "minus",
             "prim_minus",
             "rsh",
             "prim_rsh",
             "lsh",
             "prim_lsh",
             "bitneg",
             "prim_bitneg",
             "min",
             "prim_min",
             "max",
             "prim_max",
             "random",
             "prim_random",
             "sin",
             "prim_sin",
             "cos",
             "prim_cos",
             "tan",
             "prim_tan",
             "atan",
             "prim_atan",
             "acos",
             "prim_acos",
             "asin",
             "prim_asin",
             "exp",
             "prim_exp",
             "ln",
             "prim_ln",
             "int",
             "prim_int",
             "round",
             "prim_round",
             "abs",
             "prim_abs",
             "number?",
             "prim_numberp",
             "sqrt",
             "prim_sqrt",
             "string-to-number",
             "prim_ston",
             "not",
             "prim_not",
             "string-is-number?",
             "prim_stnum"
           };
  }

  /**
   * Each entry spans three slots: operator, method name and a precedence string that dload parses
   * with Integer.parseInt. An entry whose precedence does not parse is skipped. Relative order
   * here: and/or -1, comparisons and equality -2, + and - -3, * / mod -4, ^ -5, bit operations -6.
   */
  public String [] infixList() {
    return new String [] {
             "+",
             "prim_sum",
             "-3",
             "*",
             "prim_mul",
             "-4",
             "-",
             "prim_sub",
             "-3",
             "/",
             "prim_div",
             "-4",
             "<=",
             "prim_lessequal",
             "-2",
             ">=",
             "prim_greaterequal",
             "-2",
             ">",
             "prim_greater",
             "-2",
             "<",
             "prim_less",
             "-2",
             "^",
             "prim_power",
             "-5",
             "mod",
             "prim_mod",
             "-4",
             "bitand",
             "prim_bitand",
             "-6",
             "bitor",
             "prim_bitor",
             "-6",
             "bitxor",
             "prim_bitxor",
             "-6",
             "=",
             "prim_equal",
             "-2",
             "!=",
             "prim_notequal",
             "-2",
             "and",
             "prim_and",
             "-1",
             "or",
             "prim_or",
             "-1"
           };
  }

  public static Object prim_sum(Object o1, Object o2, Context context) {
    return new Double(YoYo.aDouble(context, o1) + YoYo.aDouble(context, o2));
  }

  public static Object prim_sub(Object o1, Object o2, Context context) {
    return new Double(YoYo.aDouble(context, o1) - YoYo.aDouble(context, o2));
  }

  public static Object prim_minus(Object o1, Context context) {
    return new Double(-YoYo.aDouble(context, o1));
  }

  public static Object prim_mul(Object o1, Object o2, Context context) {
    return new Double(YoYo.aDouble(context, o1) * YoYo.aDouble(context, o2));
  }

  /**
   * Division is done in doubles, so a zero divisor raises no exception: 1/0 gives Infinity and 0/0
   * gives NaN.
   */
  public static Object prim_div(Object o1, Object o2, Context context) {
    return new Double(YoYo.aDouble(context, o1) / YoYo.aDouble(context, o2));
  }

  /**
   * Java's % takes the sign of the dividend, so adding the divisor back keeps the result
   * non-negative when the divisor is positive: -7 mod 3 is -1 + 3 = 2. A zero divisor gives NaN,
   * which is not < 0, so NaN is returned. A negative divisor keeps Java's remainder: -7 mod -3 is -1.
   */
  public static Object prim_mod(Object o1, Object o2, Context context) {
    double a2 = YoYo.aDouble(context, o2);
    double a1 = YoYo.aDouble(context, o1) % a2;
    if (a1 < 0 && a2 > 0) {
      a1 += a2;
    }
    return new Double(a1);
  }

  /**
   * Unlike prim_mod, the result keeps the dividend's sign: -7 rem 3 is -1, while -7 mod 3 is 2.
   */
  public static Object prim_rem(Object o1, Object o2, Context context) {
    return new Double(YoYo.aDouble(context, o1) % YoYo.aDouble(context, o2));
  }

  public static Object prim_power(Object o1, Object o2, Context context) {
    // Math.pow gives NaN for a negative base with a fractional exponent, so (-8)^(1/3) is NaN
    // rather than -2.
    return new Double(Math.pow(YoYo.aDouble(context, o1), YoYo.aDouble(context, o2)));
  }

  public static Object prim_less(Object o1, Object o2, Context context) {
    // Any comparison involving NaN is false, so these predicates answer symfalse when either side
    // is NaN.
    double n1 = YoYo.aDouble(context, o1);
    double n2 = YoYo.aDouble(context, o2);
    if (n1 < n2) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_greater(Object o1, Object o2, Context context) {
    double n1 = YoYo.aDouble(context, o1);
    double n2 = YoYo.aDouble(context, o2);
    if (n1 > n2) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_lessequal(Object o1, Object o2, Context context) {
    double n1 = YoYo.aDouble(context, o1);
    double n2 = YoYo.aDouble(context, o2);
    if (n1 <= n2) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_greaterequal(Object o1, Object o2, Context context) {
    double n1 = YoYo.aDouble(context, o1);
    double n2 = YoYo.aDouble(context, o2);
    if (n1 >= n2) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_rsh(Object o1, Object o2, Context context) {
    // This is an arithmetic shift that keeps the sign: -8 rsh 1 is -4. Java uses only the low five
    // bits of the shift count, so a shift of 33 acts as a shift of 1.
    return new Integer(YoYo.aInteger(context, o1) >> YoYo.aInteger(context, o2));
  }

  public static Object prim_lsh(Object o1, Object o2, Context context) {
    // Overflow wraps silently: 1 lsh 31 is Integer.MIN_VALUE.
    return new Integer(YoYo.aInteger(context, o1) << YoYo.aInteger(context, o2));
  }

  public static Object prim_bitand(Object o1, Object o2, Context context) {
    return new Integer(YoYo.aInteger(context, o1) & YoYo.aInteger(context, o2));
  }

  public static Object prim_bitor(Object o1, Object o2, Context context) {
    return new Integer(YoYo.aInteger(context, o1) | YoYo.aInteger(context, o2));
  }

  public static Object prim_bitxor(Object o1, Object o2, Context context) {
    return new Integer(YoYo.aInteger(context, o1) ^ YoYo.aInteger(context, o2));
  }

  public static Object prim_bitneg(Object o1, Context context) {
    // Two's-complement negation, so bitneg 5 is -6.
    return new Integer(~ YoYo.aInteger(context, o1));
  }

  public static Object prim_min(Object o1, Object o2, Context context) {
    // Returns the original input object rather than a new Double, so an Integer argument stays an
    // Integer. On a tie, o2 is returned.
    if (YoYo.aDouble(context, o1) < YoYo.aDouble(context, o2)) {
      return o1;
    }
    return o2;
  }

  public static Object prim_max(Object o1, Object o2, Context context) {
    if (YoYo.aDouble(context, o1) > YoYo.aDouble(context, o2)) {
      return o1;
    }
    return o2;
  }

  public static Object prim_random(Object o1, Context context) {
    // nextDouble lies in [0, 1), so for an input of 6 the floored product falls between 0 and 5
    // inclusive. An input of 0 always gives 0.
    return new Integer((int)
        Math.floor(random.nextDouble() * YoYo.aInteger(context, o1)));
  }

  public static double deg2Rad(double deg) {
    // The angle is first reduced with %, which keeps the sign: 450 becomes 90, which becomes pi/2,
    // and -90 stays -90 before conversion.
    return ((deg % 360) / 180) * Math.PI;
  }

  public static double rad2Deg(double rad) {
    return (rad * 180.0) / Math.PI;
  }

  public static Object prim_sin(Object o1, Context context) {
    // The trigonometric primitives take degrees, so sin 30 gives about 0.5.
    return new Double(Math.sin(deg2Rad(YoYo.aDouble(context, o1))));
  }

  public static Object prim_cos(Object o1, Context context) {
    return new Double(Math.cos(deg2Rad(YoYo.aDouble(context, o1))));
  }

  public static Object prim_tan(Object o1, Context context) {
    return new Double(Math.tan(deg2Rad(YoYo.aDouble(context, o1))));
  }

  /**
   * Takes two inputs, o1 over o2, and keeps the quadrant, so the result lies between -180 and 180
   * degrees. (-1, -1) gives -135 and (1, 1) gives 45. A zero o2 with a positive o1 gives 90.
   */
  public static Object prim_atan(Object o1, Object o2, Context context) {
    return new Double(rad2Deg(Math.atan2(YoYo.aDouble(context, o1), YoYo.aDouble(context, o2))));
  }

  public static Object prim_asin(Object o1, Context context) {
    // The input must lie in [-1, 1], otherwise the result is NaN. Valid results lie between -90
    // and 90 degrees.
    return new Double(rad2Deg(Math.asin(YoYo.aDouble(context, o1))));
  }

  public static Object prim_acos(Object o1, Context context) {
    // Results lie between 0 and 180 degrees. An input outside [-1, 1] gives NaN.
    return new Double(rad2Deg(Math.acos(YoYo.aDouble(context, o1))));
  }

  public static Object prim_exp(Object o1, Context context) {
    return new Double(Math.exp(YoYo.aDouble(context, o1)));
  }

  public static Object prim_ln(Object o1, Context context) {
    // Natural logarithm: 0 gives -Infinity and a negative input gives NaN.
    return new Double(Math.log(YoYo.aDouble(context, o1)));
  }

  public static Object prim_int(Object o1, Context context) {
    // The value goes through aInteger but is boxed as a Double, so the result is a whole-valued
    // Double, not an Integer.
    return new Double(YoYo.aInteger(context, o1));
  }

  public static Object prim_round(Object o1, Context context) {
    // Math.round on a double returns a long and rounds half up: 2.5 gives 3 and -2.5 gives -2. The
    // long is then widened back into a Double.
    return new Double(Math.round(YoYo.aDouble(context, o1)));
  }

  public static Object prim_abs(Object o1, Context context) {
    double d = YoYo.aDouble(context, o1);
    // A non-negative input is returned as the same object, so an Integer stays an Integer. Only
    // negative values are rebuilt as a Double, and -0.0 passes through unchanged.
    if (d < 0) {
      return new Double(-d);
    }
    return o1;
  }

  public static Object prim_numberp(Object o1, Context context) {
    // Only the Java type is tested, with no conversion, so a numeric string such as "5" answers
    // false. string-is-number? handles that case.
    if (o1 instanceof Number) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_equal(Object o1, Object o2, Context context) {
    return YoYo.equal(o1, o2);
  }

  public static Object prim_notequal(Object o1, Object o2, Context context) {
    // Anything YoYo.equal returns other than the symtrue object counts as not equal.
    return (YoYo.equal(o1, o2) == YoYo.symtrue) ? YoYo.symfalse : YoYo.symtrue;
  }

  /** Maps a Java boolean to YoYo's true/false symbols.
   * @param  flag    boolean
   * @return Symbol
   */
  public static Symbol truefalse (boolean flag) {
    return flag ? YoYo.symtrue : YoYo.symfalse;
  }

  public static Object prim_and(Object o1, Object o2, Context context) {
    // Java && skips aBoolean on o2 when o1 is false, so o2 is then not converted or checked.
    // prim_or likewise skips o2 when o1 is true.
    if (YoYo.aBoolean(context, o1) && YoYo.aBoolean(context, o2)) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_or(Object o1, Object o2, Context context) {
    if (YoYo.aBoolean(context, o1) || YoYo.aBoolean(context, o2)) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_xor(Object o1, Object o2, Context context) {
    // Both inputs are always converted, since xor cannot short-circuit.
    if (YoYo.aBoolean(context, o1) ^ YoYo.aBoolean(context, o2)) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

  public static Object prim_sqrt(Object o1, Context context) {
    // A negative input gives NaN rather than an error.
    return new Double(Math.sqrt(YoYo.aDouble(context, o1)));
  }

  public static Object prim_ston(Object o1, Context context) {
    String num = YoYo.aString(context, o1);
    // The text is parsed by Reader.read and only the first item is tested. For "12 abc" the first
    // item is 12, so 12 is returned and the rest is ignored.
    Object [] olist = Reader.read(num);
    if (olist.length > 0 && (olist[0] instanceof Number)) {
      return olist[0];
    }
    LogoError.error(num + " is not a number", context);
    // This line is reached only if LogoError.error returns instead of raising.
    return null;
  }

  public static Object prim_stnum(Object o1, Context context) {
    String num = YoYo.aString(context, o1);
    // Uses the same first-item test as prim_ston, but answers a boolean symbol instead of raising
    // an error.
    Object [] olist = Reader.read(num);
    if (olist.length > 0 && (olist[0] instanceof Number)) {
      return YoYo.symtrue;
    }
    return YoYo.symfalse;
  }

}

/*
 * Provides the world's primitives. methodList pairs each language name with the static method that
 * runs it. Each primitive casts its context to the running StackProcess. The list argument becomes
 * an index in the world's code table, and a StackProcessParent run method starts a group whose
 * caller is the current process's group. Every ask and -with primitive except ask-turtle runs its
 * group to the end before returning. The -with primitives answer the entities of the group's
 * children.
 */
package solsario;

import java.util.Enumeration;
import java.util.Vector;

import yoyo.Context;
import yoyo.PrimControl;
import yoyo.YoYo;
import yoyo.YoYoMethods;

/**
 * The world's primitives, dloaded into its UberContext. The running context is always the
 * StackProcess of the request; its group is the caller of the groups these start.
 */
public class PrimSolsaRio implements YoYoMethods {
    public String[] methodList() {
        return new String[] {"crt", "prim_crt",
                "die", "prim_die",
                "ask-turtles", "prim_ask_turtles",
                "ask-turtle", "prim_ask_turtle",
                "set-breed", "prim_set_breed",
                "ask-breed", "prim_ask_breed",
                "turtles-with", "prim_turtles_with",
                "breed-with", "prim_breed_with",
                "ask-patches", "prim_ask_patches",
                "ask-patch", "prim_ask_patch",
                "patches-with", "prim_patches_with",
                "clear-text", "prim_clear_text"
        };
    }

    public String[] infixList() {
        // No infix operators are defined.
        return null;
    }

    static int code(Object list, Context c) {
        // addCode answers the old index when the same list object is already in the table, so
        // repeated calls do not grow it.
        return ((StackProcess)c).sl.addCode(YoYo.aList(c, list));
    }

    /** Runs a group started by this request to its end. */
    static StackProcessParent waitFor(StackProcessParent spp, Context c) {
        // The group is run through before the primitive returns, so its effects are visible to the
        // next instruction; a null group is skipped.
        if (spp != null) ((StackProcess)c).sl.list.runToEnd(spp);
        return spp;
    }

    /** The entities whose pass answered true. */
    static Object[] entities(StackProcessParent spp) {
        Vector v = new Vector();
        if (spp != null)
            for (Enumeration e = ((StackProcessParentOutput)spp).children(); e.hasMoreElements(); )
                v.addElement(((StackProcess)e.nextElement()).entity);
        Object[] l = new Object[v.size()];
        v.copyInto(l);
        return l;
    }

    static Turtle turtle(StackProcess sp, String what) {
        if (!(sp.entity instanceof Turtle))
            SolsaRioError.error(sp.sl.app, "only a turtle can " + what, true);
        return (Turtle)sp.entity;
    }

    public static void prim_crt(Object n, Context c) {
        SolsaRio sl = ((StackProcess)c).sl;
        Turtle[] t = new Turtle[YoYo.aInteger(c, n)];
        // newTurtle numbers each turtle from the world's counter and links it last, so a count of
        // 0 makes none.
        for (int i = 0; i < t.length; i++) t[i] = sl.newTurtle();
        StackProcessParent.askTurtleRunForeverButtons(sl, t);
    }

    public static void prim_die(Context c) {
        StackProcess sp = (StackProcess)c;
        sp.sl.killTurtle(turtle(sp, "die"));
        // killTurtle clears alive, so pass answers false and the process is not run again.
        PrimControl.prim_stop(c);
    }

    public static void prim_ask_turtles(Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        waitFor(StackProcessParent.runTurtles(sp.sl, sp, code(list, c), 0, 0, false, sp.spp), c);
    }

    public static void prim_ask_turtle(Object n, Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        Turtle t = sp.sl.turtle(YoYo.aInteger(c, n));
        if (t == null) SolsaRioError.error(sp.sl.app, "there is no turtle " + YoYo.printToString(n), true);
        // The turtle's group is not waited for, so it runs alongside and this returns at once.
        StackProcessParent.runAsyncTurtle(sp.sl, sp, code(list, c), 0, 0, t, false, sp.spp);
    }

    public static void prim_set_breed(Object b, Context c) {
        // The breed is stored as a double, whatever numeric form it was given in.
        turtle((StackProcess)c, "set-breed").breed = YoYo.aDouble(c, b);
    }

    public static void prim_ask_breed(Object b, Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        waitFor(StackProcessParent.runTurtles(sp.sl, sp, code(list, c), 0, 0, YoYo.aDouble(c, b), false, sp.spp), c);
    }

    public static Object prim_turtles_with(Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        return entities(waitFor(StackProcessParent.runTurtlesOutput(sp.sl, sp, code(list, c), 0, 0, false, sp.spp), c));
    }

    public static Object prim_breed_with(Object b, Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        return entities(waitFor(StackProcessParent.runTurtlesOutput(sp.sl, sp, code(list, c), 0, 0,
                YoYo.aDouble(c, b), false, sp.spp), c));
    }

    public static void prim_ask_patches(Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        waitFor(StackProcessParent.runPatches(sp.sl, sp, code(list, c), 0, 0, false, sp.spp), c);
    }

    public static void prim_ask_patch(Object x, Object y, Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        // patch answers null outside the world; it does not wrap, so in a 32-wide world x = 32 is
        // no patch.
        Patch p = sp.sl.patch(YoYo.aInteger(c, x), YoYo.aInteger(c, y));
        if (p == null)
            SolsaRioError.error(sp.sl.app, "there is no patch at " + YoYo.printToString(x) + " " + YoYo.printToString(y), true);
        waitFor(StackProcessParent.runPatch(sp.sl, code(list, c), 0, 0, p, false, sp.spp), c);
    }

    public static Object prim_patches_with(Object list, Context c) {
        StackProcess sp = (StackProcess)c;
        return entities(waitFor(StackProcessParent.runPatchesOutputSlow(sp.sl, sp, code(list, c), 0, 0, false, sp.spp), c));
    }

    public static void prim_clear_text(Context c) {
        ((StackProcess)c).spp.callerClearText();
    }
}

package solsario;

import java.io.PrintWriter;
import java.io.Writer;

import yoyo.Context;
import yoyo.YoYo;

/**
 * A process: one instruction list of the world's code table, run for one entity. Each round it
 * makes one pass of its code; a forever group's process starts again next round, any other leaves
 * the list and tells its group.
 */
public class StackProcess extends Context {
    SolsaRio sl;
    StackProcessParent spp;
    VM entity;
    /** Set for the processes of turtles-with and the like; cleared by a pass that is not true. */
    boolean inwith;
    int whichip, startip;
    /** The value of the last pass. */
    Object value;
    boolean finished = false;

    /**
     * With a parent process, the new one starts with a copy of the parent's locals.
     */
    StackProcess(StackProcess parent, int whichip, int startip, StackProcessParent spp, VM entity, boolean inwith) {
        super(null, null, null, null, spp.sl.ub);
        this.sl = spp.sl;
        this.whichip = whichip;
        this.startip = startip;
        this.spp = spp;
        this.entity = entity;
        this.inwith = inwith;
        if (entity != null) objenv = entity;
        if (parent != null) locals = parent.locals.copy();
        out = new PrintWriter(new Writer() {
            StringBuffer line = new StringBuffer();
            public void write(char[] cbuf, int off, int len) {
                for (int i = off; i < off + len; i++) {
                    if (cbuf[i] == '\n') flush();
                    else if (cbuf[i] != '\r') line.append(cbuf[i]);
                }
            }
            public void flush() {
                if (line.length() == 0) return;
                callerPrintln(line.toString());
                line.setLength(0);
            }
            public void close() {}
        }, true);
    }

    static StackProcess create(int whichip, StackProcessParent spp, VM entity) {
        return new StackProcess(null, whichip, 0, spp, entity, false);
    }
    static StackProcess create(int whichip, int startip, StackProcessParent spp, VM entity) {
        return new StackProcess(null, whichip, startip, spp, entity, false);
    }
    static StackProcess create(int whichip, int startip, StackProcessParent spp, VM entity, int startingPointer) {
        return new StackProcess(null, whichip, startip, spp, entity, false);
    }
    static StackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp, VM entity) {
        return new StackProcess(null, whichip, startip, spp, entity, false);
    }
    static StackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp, VM entity,
                               int startingPointer) {
        return create(thesp, whichip, startip, spp, entity, startingPointer, false);
    }
    static StackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp, VM entity,
                               boolean inwith) {
        return new StackProcess(null, whichip, startip, spp, entity, inwith);
    }
    static StackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp, VM entity,
                               int startingPointer, boolean inwith) {
        return new StackProcess(startingPointer >= 0 ? thesp : null, whichip, startip, spp, entity, inwith);
    }

    void callerPrintln(String s) {
        spp.callerPrintln(s);
    }

    /** Runs the code once from startip and answers its last value. */
    Object runCode() {
        ilist = (Object[])sl.code.elementAt(whichip);
        ilistposptr = startip;
        Object v = null;
        try {
            while (ilistPeek() != null) {
                v = YoYo.evalOneFromHere(this);
                if (ufunreturn != null) break;
            }
        } finally {
            ufunreturn = null;
            out.flush();
        }
        return v;
    }

    /** One pass; answers whether the process runs again next round. */
    boolean pass() {
        value = runCode();
        if (value != YoYo.symtrue) inwith = false;
        boolean dead = entity instanceof Turtle && !((Turtle)entity).alive;
        return spp.foreverp && !spp.dead && !dead;
    }
}

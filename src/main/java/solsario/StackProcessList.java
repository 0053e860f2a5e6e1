package solsario;

import java.util.Vector;

import yoyo.LogoError;

/**
 * The world's processes and monitors. A round gives each process one pass, then each monitor. A
 * request that waits runs its own group to the end.
 */
public class StackProcessList {
    SolsaRio sl;
    Vector processes = new Vector(), monitors = new Vector();

    StackProcessList(SolsaRio sl) {
        this.sl = sl;
    }

    synchronized void add(StackProcess sp) {
        processes.addElement(sp);
    }

    synchronized void addMonitor(StackProcess sp) {
        monitors.addElement(sp);
    }

    /** The listed processes of v that spp holds, or all when spp is null. */
    synchronized StackProcess[] listed(Vector v, StackProcessParent spp) {
        Vector found = new Vector();
        for (int i = 0; i < v.size(); i++) {
            StackProcess sp = (StackProcess)v.elementAt(i);
            if (spp == null || spp.contains(sp)) found.addElement(sp);
        }
        StackProcess[] ps = new StackProcess[found.size()];
        found.copyInto(ps);
        return ps;
    }

    void round() {
        // Processes always get their pass before monitors. listed returns a copy, so finish can
        // remove items from the vectors during the pass without disturbing the loop.
        runTop(listed(processes, null));
        runTop(listed(monitors, null));
    }

    /**
     * A pass for each; an error stops the whole request the process belongs to and tells why.
     */
    void runTop(StackProcess[] ps) {
        for (int i = 0; i < ps.length; i++) {
            try {
                step(ps[i]);
            } catch (RuntimeException e) {
                // Climbs the caller chain for as long as it leads to another StackProcessParent,
                // so the outermost group of the request is the one stopped.
                StackProcessParent root = ps[i].spp;
                while (root.caller instanceof StackProcessParent) root = (StackProcessParent)root.caller;
                root.stopAll();
                stop(ps[i].spp);
                // A LogoError shows only its message. Any other exception shows its class name as
                // well.
                SolsaRioError.error(sl.app, e instanceof LogoError ? e.getMessage() : e.toString(), false);
            }
        }
    }

    void step(StackProcess sp) {
        // The array can still hold a process that finished earlier in the same round, so finished
        // ones are skipped. A pass answering false ends the process.
        if (!sp.finished && !sp.pass()) finish(sp);
    }

    /** Runs the passes of spp's processes until the group is done; an error goes to the caller. */
    void runToEnd(StackProcessParent spp) {
        StackProcess[] ps;
        try {
            // The group is listed afresh each time, so processes added during a pass run in the
            // next loop. The loop ends when the group is dead or has nothing left.
            while (!spp.dead && (ps = listed(processes, spp)).length > 0)
                for (int i = 0; i < ps.length; i++) step(ps[i]);
        } catch (RuntimeException e) {
            stop(spp);
            throw e;
        }
    }

    void finish(StackProcess sp) {
        synchronized (this) {
            // Checking and setting finished under the lock makes the rest run once per process.
            // removeContext and done run outside the lock.
            if (sp.finished) return;
            sp.finished = true;
            processes.removeElement(sp);
            monitors.removeElement(sp);
        }
        sl.ub.removeContext(sp);
        sp.spp.done(sp);
    }

    void stop(StackProcessParent spp) {
        StackProcess[] ps = listed(processes, spp);
        // listed keeps what spp.contains accepts; of those, only processes whose own parent is spp
        // are finished here.
        for (int i = 0; i < ps.length; i++) if (ps[i].spp == spp) finish(ps[i]);
        ps = listed(monitors, spp);
        for (int i = 0; i < ps.length; i++) if (ps[i].spp == spp) finish(ps[i]);
    }
}

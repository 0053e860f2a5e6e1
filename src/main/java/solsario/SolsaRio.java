package solsario;

import java.io.PrintWriter;
import java.util.Vector;

import yoyo.Context;
import yoyo.PrimStartup;
import yoyo.UberContext;

/**
 * The world: its patches, its turtles, the observer, the code that requests run, the process list,
 * and the scheduler that runs that list in rounds. main opens its window.
 */
public class SolsaRio implements Runnable {
    int width = 32, height = 32, widthp2 = width + 2;
    /** (width+2)*(height+2): a border row and column on each side; row i starts at i*widthp2. */
    Patch[] patches = new Patch[widthp2 * (height + 2)];
    Turtle firstturtle;
    int turtlenumber = 0;
    VM observer = new VM();
    StackProcessList list = new StackProcessList(this);
    Application app;
    PatchCanvas patchcanvas;
    UberContext ub = new UberContext(null);
    /** The instruction lists of requests; whichip indexes it. */
    Vector code = new Vector();
    /** What the window asks of the world, done by the scheduler before its next round. */
    Vector requests = new Vector();

    SolsaRio() {
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                patches[(y + 1) * widthp2 + x + 1] = new Patch(x, y);
        Context c = new Context(null, null, new PrintWriter(System.out, true), null, ub);
        PrimStartup.prim_dload("solsario.PrimSolsaRio", c);
        ub.removeContext(c);
    }

    synchronized int addCode(Object[] list) {
        int i = code.indexOf(list);
        if (i >= 0) return i;
        code.addElement(list);
        return code.size() - 1;
    }

    Patch patch(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) return null;
        return patches[(y + 1) * widthp2 + x + 1];
    }

    Turtle turtle(int number) {
        for (Turtle t = firstturtle; t != null; t = t.next)
            if (t.number == number) return t;
        return null;
    }

    /** A new turtle, linked in last. */
    Turtle newTurtle() {
        Turtle t = new Turtle(turtlenumber++);
        if (firstturtle == null) firstturtle = t;
        else {
            Turtle last = firstturtle;
            while (last.next != null) last = last.next;
            last.next = t;
        }
        return t;
    }

    void killTurtle(Turtle t) {
        t.alive = false;
        if (firstturtle == t) firstturtle = t.next;
        else
            for (Turtle p = firstturtle; p != null; p = p.next)
                if (p.next == t) p.next = t.next;
    }

    /**
     * Takes the group's processes off the list and reports each done, so its caller hears once.
     */
    public void stopProcess(StackProcessParent spp) {
        list.stop(spp);
    }

    void later(Runnable r) {
        requests.addElement(r);
    }

    /** One round: the window's requests, then every process once, then the monitors. */
    void round() {
        while (!requests.isEmpty()) ((Runnable)requests.remove(0)).run();
        list.round();
    }

    public void run() {
        while (true) {
            round();
            patchcanvas.setOffscreen(false);
            app.iface.repaint();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void main(String[] args) throws Exception {
        SolsaRio sl = new SolsaRio();
        sl.app = new Application(sl);
        new Thread(sl, "scheduler").start();
    }
}

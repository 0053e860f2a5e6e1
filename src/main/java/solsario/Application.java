/*
 * Builds the main window and serves as the root caller for requests typed into it. The constructor
 * waits for the toolbar images, builds the widget panel and gives its patch canvas to the world,
 * then adds an output area and an entry line. A line entered is parsed, added to the world's code
 * table and queued with later, so the scheduler thread starts it as an observer group with this
 * window as caller. Groups are held in spps until reported done, and printed lines arrive through
 * callerPrintln.
 */
package solsario;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import yoyo.Context;
import yoyo.Reader;

/**
 * The window: the interface and, below it, the command center, where a line entered runs as an
 * observer request. It is the root caller of those requests: what they print comes out here.
 */
public class Application implements SolsaRioCaller {
    SolsaRio sl;
    Frame activeFrame = new Frame("SolsaRio");
    Interface iface;
    TextArea output = new TextArea(8, 60);
    TextField input = new TextField(60);
    Vector spps = new Vector();

    Application(SolsaRio sl) throws Exception {
        this.sl = sl;
        MediaTracker tracker = new MediaTracker(activeFrame);
        ToolbarWidget.loadImages("", tracker, Toolkit.getDefaultToolkit());
        // Blocks until every queued image has loaded, so the toolbar never paints a half-loaded
        // icon; an interruption is thrown out of the constructor.
        tracker.waitForAll();
        iface = new Interface(sl);
        // The scheduler marks this canvas stale after every round, so it must be set before main
        // starts the scheduler thread.
        sl.patchcanvas = iface.getPatchCanvas();
        output.setEditable(false);
        input.addActionListener(e -> {
            final Object[] line = Reader.read(input.getText());
            input.setText("");
            // The parse happens here on the event thread, but the run is queued, so it starts
            // between rounds on the scheduler thread; false means one pass, not forever.
            sl.later(() -> StackProcessParent.runObserver(sl, sl.addCode(line), false, this));
        });
        Panel commandCenter = new Panel(new BorderLayout());
        commandCenter.add(output, BorderLayout.CENTER);
        commandCenter.add(input, BorderLayout.SOUTH);
        activeFrame.add(iface, BorderLayout.CENTER);
        activeFrame.add(commandCenter, BorderLayout.SOUTH);
        activeFrame.addWindowListener(new WindowAdapter() {
            // Exiting the JVM also ends the scheduler thread.
            public void windowClosing(WindowEvent e) { System.exit(0); }
        });
        activeFrame.pack();
        activeFrame.setVisible(true);
    }

    public SolsaRioCaller caller() {
        return this;
    }
    public void done(Context c) {}
    public void done(StackProcessParent spp) {
        // Removing a group that is not held is a no-op.
        spps.removeElement(spp);
    }
    public boolean donep() {
        return spps.isEmpty();
    }
    public void addStackProcessParent(StackProcessParent spp) {
        spps.addElement(spp);
    }
    public void stopAll() {
        // Works on a copy so the loop is not disturbed if a group leaves spps while it is being
        // stopped.
        Object[] running = spps.toArray();
        for (int i = 0; i < running.length; i++) ((StackProcessParent)running[i]).stopAll();
    }
    public void callerPrintln(String s) {
        output.append(s + "\n");
    }
    public void callerClearText() {
        output.setText("");
    }
}

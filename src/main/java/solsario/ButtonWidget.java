package solsario;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

import yoyo.Context;
import yoyo.Reader;

/**
 * A button: a click runs its instruction once or forever, for the observer or for every turtle,
 * and a click while it runs stops it. It is the caller of the groups it starts and pops up when
 * its group is done.
 */
public class ButtonWidget extends Widget implements SolsaRioCaller {
    SolsaRio sl;
    String text;
    Object[] code;
    boolean turtlep, foreverp;
    /** The running group, null while the button is up. */
    StackProcessParent spp;

    ButtonWidget(Interface parent, int x, int y, String text, boolean turtlep, boolean foreverp) {
        super(parent, null);
        sl = parent.sl;
        this.text = text;
        this.code = Reader.read(text);
        this.turtlep = turtlep;
        this.foreverp = foreverp;
        position.setBounds(x, y, 120, 24);
    }

    public void handleMouseClick(MouseEvent e) {
        sl.later(() -> {
            if (spp != null) spp.stopAll();
            else {
                int whichip = sl.addCode(code);
                spp = turtlep ? StackProcessParent.runTurtles(sl, whichip, foreverp, this)
                    : StackProcessParent.runObserver(sl, whichip, foreverp, this);
            }
            parent.repaint(position);
        });
    }

    public void paint(Graphics g) {
        String label = (turtlep ? "T: " : "O: ") + text + (foreverp ? " (forever)" : "");
        position.width = Math.max(position.width, g.getFontMetrics().stringWidth(label) + 8);
        g.setColor(spp != null ? Color.darkGray : Color.lightGray);
        g.fillRect(position.x, position.y, position.width, position.height);
        g.setColor(spp != null ? Color.white : Color.black);
        g.drawRect(position.x, position.y, position.width - 1, position.height - 1);
        g.drawString(label, position.x + 4, position.y + 16);
    }

    public SolsaRioCaller caller() {
        return this;
    }
    public void done(Context c) {}
    public void done(StackProcessParent done) {
        if (done == spp) {
            spp = null;
            parent.repaint(position);
        }
    }
    public boolean donep() {
        return spp == null;
    }
    public void addStackProcessParent(StackProcessParent spp) {}
    public void stopAll() {
        if (spp != null) spp.stopAll();
    }
    public void callerPrintln(String s) {
        sl.app.callerPrintln(s);
    }
    public void callerClearText() {
        sl.app.callerClearText();
    }
}

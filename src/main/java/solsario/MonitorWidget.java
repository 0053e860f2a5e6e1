/*
 * Shows an expression with its latest value. The constructor queues a request that, on the
 * scheduler thread, adds the parsed expression to the code table and starts it through runMonitor
 * with the window as caller. paint reads that process's value field each time it draws.
 */
package solsario;

import java.awt.Color;
import java.awt.Graphics;

import yoyo.Reader;
import yoyo.YoYo;

/**
 * A monitor: the value of an expression, run by the observer after every round.
 */
public class MonitorWidget extends Widget {
    String text;
    StackProcess sp;

    MonitorWidget(Interface parent, int x, int y, String text) {
        super(parent, null);
        this.text = text;
        position.setBounds(x, y, 160, 24);
        final SolsaRio sl = parent.sl;
        sl.later(() -> sp = StackProcessParent.runMonitor(sl, sl.addCode(Reader.read(text)), true, sl.app));
    }

    public void paint(Graphics g) {
        // sp stays null until the queued request has run, so at first the label ends in "= ".
        String label = text + " = " + (sp == null ? "" : YoYo.printToString(sp.value));
        position.width = Math.max(position.width, g.getFontMetrics().stringWidth(label) + 8);
        g.setColor(Color.white);
        g.fillRect(position.x, position.y, position.width, position.height);
        g.setColor(Color.black);
        g.drawRect(position.x, position.y, position.width - 1, position.height - 1);
        g.drawString(label, position.x + 4, position.y + 16);
    }
}

/*
 * Keeps its widgets in one Vector: paint draws them first to last, so later ones lie on top, and a
 * press checks them last to first, so the top one gets it. Buttons and monitors start a drag on a
 * press, and the toolbar and canvas get handleMouseClick. A press on empty space with BUTTON or
 * MONITOR down opens a modal dialog and adds the new widget at the press point. All drawing goes
 * through an offscreen buffer.
 */
package solsario;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The panel of widgets: the toolbar on top, the patch canvas below it, and the buttons and
 * monitors the user places. A click goes to the widget under it; on empty space, with BUTTON or
 * MONITOR down, it makes one there.
 */
public class Interface extends Panel {
    /**
     * The patch canvas is placed directly under a toolbar of this height.
     */
    static int toolbarheight = 30;

    SolsaRio sl;
    Vector widgets = new Vector();
    ToolbarWidget toolbar;
    PatchCanvas patchcanvas;
    /**
     * The drag in progress: set by a press on a button or monitor, and cleared on release.
     */
    WidgetDrag drag;
    Image buffer;

    Interface(SolsaRio sl) {
        this.sl = sl;
        toolbar = new ToolbarWidget(this);
        patchcanvas = new PatchCanvas(this);
        widgets.addElement(toolbar);
        widgets.addElement(patchcanvas);
        // A 32 by 32 world at 8 pixels a patch gives 256 + 400 = 656 wide and 30 + 256 = 286 high;
        // the extra 400 pixels leave room for placed widgets.
        setPreferredSize(new Dimension(patchcanvas.position.width + 400, toolbarheight + patchcanvas.position.height));
        MouseAdapter mouse = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { press(e); }
            public void mouseDragged(MouseEvent e) { if (drag != null) drag.mouseDragged(e); }
            public void mouseReleased(MouseEvent e) {
                if (drag != null) drag.mouseReleased(e);
                // Cleared even when no drag was set, so each drag needs a fresh press.
                drag = null;
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    public ButtonWidget[] getButtons() {
        Vector buttons = new Vector();
        // Buttons come back in the order they were added.
        for (int i = 0; i < widgets.size(); i++)
            if (widgets.elementAt(i) instanceof ButtonWidget) buttons.addElement(widgets.elementAt(i));
        ButtonWidget[] b = new ButtonWidget[buttons.size()];
        buttons.copyInto(b);
        return b;
    }

    public PatchCanvas getPatchCanvas() {
        return patchcanvas;
    }

    public void repaint(Rectangle r) {
        repaint(r.x, r.y, r.width, r.height);
    }

    /** The canvas is drawn afresh next time. */
    public void clearPatchDims() {
        patchcanvas.setOffscreen(false);
    }

    void press(MouseEvent e) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = (Widget)widgets.elementAt(i);
            if (w.position.contains(e.getPoint())) {
                if (w instanceof ButtonWidget || w instanceof MonitorWidget) drag = new WidgetDrag(this, w, e);
                else w.handleMouseClick(e);
                // A press goes to one widget only and never creates a new one.
                return;
            }
        }
        // Both dialogs are modal, so this call waits on the event thread until the user closes
        // them.
        Frame f = sl.app.activeFrame;
        if (toolbar.buttonDown == ToolbarWidget.BUTTON) {
            ButtonDialog d = new ButtonDialog(f);
            d.setVisible(true);
            // ok is set only by OK or Enter; Cancel, Escape or a blank instruction adds nothing.
            if (d.ok && d.text.getText().trim().length() > 0)
                widgets.addElement(new ButtonWidget(this, e.getX(), e.getY(), d.text.getText(),
                        d.turtles.getState(), d.forever.getState()));
        } else if (toolbar.buttonDown == ToolbarWidget.MONITOR) {
            String text = new TextDialog(f, "Monitor", "Expression to show:").getResult();
            // A null or blank answer adds no monitor.
            if (text != null && text.trim().length() > 0) widgets.addElement(new MonitorWidget(this, e.getX(), e.getY(), text));
        }
        repaint();
    }

    public void update(Graphics g) {
        // Skips the default background clear, because paint fills the whole buffer anyway; this
        // and the buffer keep the scheduler's repaints from flickering.
        paint(g);
    }

    /** Drawn offscreen first, so that the scheduler's repaints do not flicker. */
    public void paint(Graphics g) {
        Dimension d = getSize();
        // The buffer is remade only when the panel size changes, so a steady window reuses one
        // image.
        if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
            buffer = createImage(d.width, d.height);
        Graphics bg = buffer.getGraphics();
        bg.setColor(getBackground());
        bg.fillRect(0, 0, d.width, d.height);
        for (int i = 0; i < widgets.size(); i++) ((Widget)widgets.elementAt(i)).paint(bg);
        bg.dispose();
        g.drawImage(buffer, 0, 0, null);
    }

    /** Asks for a button: its instruction, turtles or observer, once or forever. */
    static class ButtonDialog extends SLDialog {
        TextField text = new TextField(40);
        /**
         * The group makes turtles and observer exclusive, with observer chosen at the start.
         */
        CheckboxGroup who = new CheckboxGroup();
        Checkbox turtles = new Checkbox("turtles", who, false);
        Checkbox observer = new Checkbox("observer", who, true);
        Checkbox forever = new Checkbox("forever");
        boolean ok = false;

        ButtonDialog(Frame parent) {
            super(parent, "New button", true);
            setLayout(new GridLayout(3, 1));
            formatText(text);
            add(text);
            Panel choices = new Panel();
            choices.add(observer);
            choices.add(turtles);
            choices.add(forever);
            add(choices);
            Panel butPanel = new Panel();
            Button bca = new Button("Cancel"), bok = new Button("OK");
            butPanel.add(bca);
            butPanel.add(bok);
            add(butPanel);
            pack();
            initLocation();
            initOKCancel(bok, bca);
            initFocus(text);
            initShortcuts();
        }

        /**
         * Records acceptance before hiding; the inherited cancel hides with ok still false.
         */
        protected void ok() { ok = true; setVisible(false); }
    }
}

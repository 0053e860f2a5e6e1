package solsario;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * A press on a widget: a Timer starts, and a release before it fires is a click; once it fires,
 * the widget follows the mouse until the release.
 */
class WidgetDrag extends Component {
    static final int holdtime = 300;

    Interface iface;
    Widget widget;
    Timer timer;
    int dx, dy;
    volatile boolean dragging = false;

    WidgetDrag(Interface iface, Widget widget, MouseEvent press) {
        this.iface = iface;
        this.widget = widget;
        // The offset of the press inside the widget keeps the grabbed point under the mouse. A
        // press at 50,40 on a widget at 30,30 gives 20,10, so dragging to 100,100 puts the widget
        // at 80,90.
        dx = press.getX() - widget.position.x;
        dy = press.getY() - widget.position.y;
        timer = new Timer(holdtime, this);
    }

    /** The Timer's TIMER_EVENT starts the drag. */
    protected void processEvent(AWTEvent e) {
        if (e.getID() == TimerEvent.TIMER_EVENT) dragging = true;
        else super.processEvent(e);
    }

    void mouseDragged(MouseEvent e) {
        if (!dragging) return;
        widget.position.setLocation(e.getX() - dx, e.getY() - dy);
        iface.repaint();
    }

    void mouseReleased(MouseEvent e) {
        // A release before the hold time counts as a click; after it, the widget moves once more,
        // to the release point.
        if (timer.isAlive()) {
            timer.stop();
            widget.handleMouseClick(e);
        } else mouseDragged(e);
    }
}

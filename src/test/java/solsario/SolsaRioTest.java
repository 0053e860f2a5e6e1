/*
 * Runs a SolsaRio world and its Application window under JUnit, calling the world's round() by
 * hand in place of its scheduler. setUp builds a fresh world and window for each test, and
 * tearDown disposes the active frame. Command-center lines go in as ActionEvents on the input
 * field, each followed by three rounds, and the output text area is then read back. Widgets are
 * driven by calling their mouse handlers, or the interface's press and the drag's mouseReleased,
 * directly. Error dialogs are caught and answered by a helper thread while the request runs.
 */
package solsario;

import static org.junit.Assert.*;

import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import yoyo.Symbol;

/**
 * The world with its window, as SolsaRio.main joins them; the scheduler's rounds are run by hand.
 */
public class SolsaRioTest {
    SolsaRio sl;
    Interface iface;

    @Before
    public void setUp() throws Exception {
        sl = new SolsaRio();
        // The Application is built around the world and stored back into sl.app, which is how
        // every helper reaches the input, the output and the frame.
        sl.app = new Application(sl);
        iface = sl.app.iface;
    }

    @After
    public void tearDown() {
        sl.app.activeFrame.dispose();
    }

    /**
     * Work queued by a click or a line runs only inside these rounds, so each test advances the
     * world a counted number of steps before it checks.
     */
    void rounds(int n) {
        for (int i = 0; i < n; i++) sl.round();
    }

    /** Enters lines in the command center and answers what it shows after a few rounds. */
    String enter(String... lines) {
        // Output is cleared only once, before the first line, so the text returned is everything
        // these lines printed together.
        sl.app.callerClearText();
        for (String line : lines) {
            sl.app.input.setText(line);
            // Dispatching ACTION_PERFORMED delivers the event to the field's action listeners, as
            // pressing Enter would.
            sl.app.input.dispatchEvent(new ActionEvent(sl.app.input, ActionEvent.ACTION_PERFORMED, line));
            rounds(3);
        }
        return sl.app.output.getText();
    }

    Object field(VM vm, String name) {
        return vm.lookupValue(Symbol.lookup(name));
    }

    MouseEvent mouse(int id, int x, int y) {
        // Sourced from the Interface, with no modifiers and a click count of 1, so the handlers
        // see a single click at x, y.
        return new MouseEvent(iface, id, System.currentTimeMillis(), 0, x, y, 1, false);
    }

    @Test
    public void startAndCommandCenter() {
        assertSame(iface.toolbar, iface.widgets.elementAt(0));
        assertEquals(Interface.toolbarheight, sl.patchcanvas.position.y);
        assertEquals("2\n", enter("print 1 + 1"));
        assertEquals("", enter("print 3 clear-text"));
        // A let made by the observer is seen inside ask-turtles. With no turtles the first line
        // prints nothing; after crt 2, each of the two turtles prints 7.
        assertEquals("7\n7\n", enter("let [[d 7]] ask-turtles [print :d]", "crt 2 let [[d 7]] ask-turtles [print :d]"));
    }

    @Test
    public void turtles() {
        assertEquals("5\n", enter("crt 5", "print length turtles-with [xcor = 0]"));
        // The next check expects 1 + random 10 never to give 0, so no turtle is left at xcor 0.
        enter("ask-turtles [set xcor 1 + random 10]");
        assertEquals("0\n", enter("print length turtles-with [xcor = 0]"));
        // Killing turtle 2 leaves four of the five, and sl.turtle(2) then answers null.
        assertEquals("4\n", enter("ask-turtle 2 [die]", "print length turtles-with [true]"));
        assertNull(sl.turtle(2));
        enter("ask-turtle 3 [set-breed 1]", "ask-breed 1 [set color 9]");
        // Only turtle 3 is moved to breed 1 and coloured 9. The other three stay in breed 0 with a
        // colour other than 9.
        assertEquals("1\n3\n", enter("print length breed-with 1 [color = 9]", "print length breed-with 0 [color != 9]"));
    }

    @Test
    public void patches() {
        // Every patch is set, so the count equals width times height.
        assertEquals(sl.width * sl.height + "\n", enter("ask-patches [set pcolor 2]", "print length patches-with [pcolor = 2]"));
        enter("ask-patch 3 4 [set pcolor 5]");
        // ask-patch 3 4 reaches the patch at x 3, y 4 only; its mirror at 4, 3 keeps the 2 set
        // earlier.
        assertEquals(5, field(sl.patch(3, 4), "pcolor"));
        assertEquals(2, field(sl.patch(4, 3), "pcolor"));
    }

    @Test
    public void foreverTurtleButton() {
        enter("crt 2");
        ButtonWidget b = new ButtonWidget(iface, 300, 50, "set xcor xcor + 1", true, true);
        iface.widgets.addElement(b);
        // The toolbar is the first widget but is not among the buttons, so b comes first.
        assertSame(b, iface.getButtons()[0]);
        // b.spp is set while the button runs. A turtle made after the first click still moves, and
        // a second click clears spp and stops all movement.
        b.handleMouseClick(null);
        rounds(3);
        assertNotNull(b.spp);
        enter("crt 1");
        // Turtles 0 and 1 already exist, so the one just made is turtle 2.
        Turtle late = sl.turtle(2);
        rounds(2);
        assertTrue(((Number)field(late, "xcor")).intValue() > 0);
        b.handleMouseClick(null);
        rounds(1);
        assertNull(b.spp);
        Object x = field(late, "xcor");
        rounds(2);
        assertEquals(x, field(late, "xcor"));
    }

    @Test
    public void onceObserverButtonAndMonitor() {
        ButtonWidget b = new ButtonWidget(iface, 300, 50, "crt 1", false, false);
        MonitorWidget m = new MonitorWidget(iface, 300, 100, "length turtles-with [true]");
        b.handleMouseClick(null);
        rounds(2);
        assertNull(b.spp);
        assertEquals(1, m.sp.value);
        // The monitor's process and the process held in its spp field carry the same whichip.
        assertEquals(m.sp.whichip, m.sp.spp.whichip);
        b.handleMouseClick(null);
        rounds(2);
        assertEquals(2, m.sp.value);
    }

    @Test
    public void toolbarPicksToolsAndPaintDeselects() {
        ToolbarWidget tb = iface.toolbar;
        // On the toolbar, a press at x 40 picks BUTTON and a press at x 130 picks PAINT.
        tb.handleMouseClick(mouse(MouseEvent.MOUSE_PRESSED, 40, 10));
        assertEquals(ToolbarWidget.BUTTON, tb.buttonDown);
        tb.handleMouseClick(mouse(MouseEvent.MOUSE_PRESSED, 130, 10));
        assertEquals(ToolbarWidget.PAINT, tb.buttonDown);
        // With PAINT chosen, a press in the patch canvas selects it; choosing PAINT again
        // deselects it.
        iface.press(mouse(MouseEvent.MOUSE_PRESSED, 50, 100));
        assertTrue(sl.patchcanvas.isSelected());
        tb.handleMouseClick(mouse(MouseEvent.MOUSE_PRESSED, 130, 10));
        assertFalse(sl.patchcanvas.isSelected());
    }

    @Test
    public void dragAfterHoldClickBefore() throws Exception {
        ButtonWidget b = new ButtonWidget(iface, 300, 50, "crt 1", false, false);
        iface.widgets.addElement(b);
        // A press and release at the same spot is a click, so the button's code runs and turtle 0
        // appears.
        iface.press(mouse(MouseEvent.MOUSE_PRESSED, 305, 55));
        iface.drag.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 305, 55));
        rounds(2);
        assertNotNull(sl.turtle(0));
        iface.press(mouse(MouseEvent.MOUSE_PRESSED, 305, 55));
        WidgetDrag drag = iface.drag;
        // Half of holdtime is not yet a drag; after a further full holdtime the press has become
        // one.
        Thread.sleep(WidgetDrag.holdtime / 2);
        assertFalse(drag.dragging);
        Thread.sleep(WidgetDrag.holdtime);
        assertTrue(drag.dragging);
        // Releasing 100 right and 100 down moves the button from 300, 50 to 400, 150.
        drag.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 405, 155));
        assertEquals(400, b.position.x);
        assertEquals(150, b.position.y);
        rounds(2);
        // A drag does not run the button, so no turtle 1 is made.
        assertNull(sl.turtle(1));
    }

    /** A timer that starts late fires at once rather than later still. */
    @Test
    public void timerCountsFromConstruction() {
        WidgetDrag drag = new WidgetDrag(iface, iface.toolbar, mouse(MouseEvent.MOUSE_PRESSED, 0, 0));
        Timer t = new Timer(200, drag);
        // With a 200 ms wait and start_time moved back 1000 ms, the deadline has already passed,
        // so run returns well under the 150 ms bound instead of waiting.
        t.start_time -= 1000;
        long start = System.currentTimeMillis();
        t.run();
        assertTrue(System.currentTimeMillis() - start < 150);
    }

    /** Answers the message of the dialog that a request's error shows, closing it. */
    String errorOf(String line) throws Exception {
        // A one-slot array lets the lambda hand the message back to this thread.
        final String[] message = new String[1];
        Thread closer = new Thread(() -> {
            // Polls up to 100 times at 50 ms, about five seconds, and stops once a message is
            // seen.
            for (int i = 0; i < 100 && message[0] == null; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof MessageDialog && w.isShowing()) {
                        // The dialog's first component is the label that holds the message.
                        message[0] = ((Label)((MessageDialog)w).getComponent(0)).getText();
                        // Answered a moment after it shows, as a person would: a modal show() hidden before its wait begins waits for good.
                        try { Thread.sleep(300); } catch (InterruptedException e) { return; }
                        ((MessageDialog)w).ok();
                    }
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        // The closer starts before the line is entered, because the dialog may block the request
        // until it is answered.
        closer.start();
        enter(line);
        closer.join();
        return message[0];
    }

    @Test
    public void errorStopsTheRequestAndTells() throws Exception {
        // An observer cannot die, so the request fails with this message.
        assertEquals("only a turtle can die", errorOf("die"));
        // The error inside ask-turtles ends the whole request: "after" is never printed, no
        // process is left, yet the two turtles made before it remain.
        assertEquals("there is no turtle 9", errorOf("crt 2 ask-turtles [ask-turtle 9 [die]] print \"after\""));
        assertEquals("", sl.app.output.getText());
        assertEquals(0, sl.list.processes.size());
        assertEquals("2\n", enter("print length turtles-with [true]"));
    }
}

package solsario;

import java.awt.AWTEvent;

/* class TimerEvent - a TIMER_EVENT object is generated 
   when the timer's time has elapsed.
   */

class TimerEvent extends AWTEvent {
    /**
     * An id above RESERVED_ID_MAX, so it cannot clash with AWT's own event ids.
     */
    public final static int TIMER_EVENT = AWTEvent.RESERVED_ID_MAX + 10;
    
    public TimerEvent(Timer target) {
	super(target,TIMER_EVENT);
    }
}

package solsario;

import java.awt.Component;

/* class Timer - a non-AWT thread that generates a TIMER_EVENT 
   a specified number of milliseconds after it is created. 
   There also is a stop() method, which prevents the timer from generating
   an event if it hasn't already  */

class Timer extends Component implements Runnable {
    int duration;
    WidgetDrag caller;
    boolean alive;
    Thread t;
    long start_time = System.currentTimeMillis();
    
    public void run() {
        // The wait is measured from construction, so any delay before the thread starts counts
        // toward duration. An interrupt ends the wait early.
        try {Thread.sleep(Math.max(0, duration-(System.currentTimeMillis()-start_time)));} catch (InterruptedException e) {}
        TimerEvent tevent = new TimerEvent(this);
        // stop() before the deadline suppresses the event. alive is cleared afterwards, so isAlive
        // turns false once the timer has fired.
        if (alive) caller.processEvent(tevent);
        alive = false; 
    }
    public void stop() {
        alive = false;
    }
    
    public boolean isAlive() {
        return alive;
    }

    public Timer(int duration, WidgetDrag caller) {
        this.duration = duration;
        this.caller = caller;
        alive = true;
        new Thread(this).start();
    }
}

/*
 * Groups of stack processes started together for monitors, the observer, turtles or patches are
 * tracked here so that their owner learns when all of them have finished. Each group registers
 * with its caller in the constructor. It compares how many of its own processes reported done
 * against count, and it tracks nested child groups in spps and sppcount. When both conditions
 * hold, checkdone marks the group dead and calls caller.done(this), which lets a parent group drop
 * the child and check itself in turn, so completion climbs the chain. The static run factories
 * build a group, add one StackProcess per entity to sl.list and set count to match.
 */
package solsario;

import java.util.Enumeration;
import java.util.Vector;

import yoyo.Context;

public class StackProcessParent implements SolsaRioCaller {
    /**
     * Set only by checkdone. Afterwards done() only prints an error and done(oldspp) refuses
     * removals, so a group notifies its caller at most once.
     */
    boolean dead = false;
    /**
     * numdone counts done() calls from this group's own processes and count is how many it waits
     * for; donep needs numdone >= count.
     */
    int numdone = 0, count;
    /**
     * whichip is shown as IP by toString and is the hash code; startip is passed through to
     * StackProcess.create.
     */
    int whichip, startip;
    SolsaRio sl;
    SolsaRioCaller caller;
    /**
     * Read by askTurtleRunForeverButtons: only live groups with both flags set are given processes
     * for extra turtles.
     */
    boolean foreverp = false, turtlep = false;
    int sppcount = 0; // the number of spps, not counting dead ones
    /**
     * Child groups registered through addStackProcessParent, kept in insertion order; sppcount
     * mirrors their number.
     */
    Vector spps = new Vector();
             
    /**
     * Replaces the expected total; factories that begin with count 0 call this once they know how
     * many processes they created.
     */
    public void setCount(int newcount) {
        count = newcount;
    }
    /**
     * Used when another process joins an existing group, so that the group also waits for it.
     */
    public void incCount() {
        count++;
    }

    public SolsaRioCaller caller() {
        return caller;
    }
    public void callerPrintln(String s) {
        caller.callerPrintln(s);
    }
    public void callerClearText() {
        caller.callerClearText();
    }

    /**
     * Reached from a child's constructor, so the parent cannot become donep until that child later
     * reports through done(oldspp).
     */
    public void addStackProcessParent(StackProcessParent spp) {
        spps.addElement(spp);
        sppcount++;
    }

    /**
     * With count 0 and no children this is already true, which is why the empty runTurtles cases
     * can finish through a single done() call.
     */
    public boolean donep() {
        return(numdone >= count && sppcount == 0);
    }
    /**
     * A Context completion is accepted but not counted toward numdone.
     */
    public void done(Context c) { }
    /**
     * Counts one finished process and rechecks completion; on a dead group only the message is
     * printed, so numdone stops changing after completion.
     */
    public void done() {
        if (!dead) {
            numdone++;
            checkdone();
        }
        else
            System.out.println("error, trying to call done on dead spp: " + this);
    }
    public void done(StackProcess sp) { done(); }
    /**
     * Called by a child's checkdone. The child is removed and sppcount lowered only if the child
     * is still listed and this group is alive, but checkdone runs in every case.
     */
    public void done(StackProcessParent oldspp) {
        if (spps.contains(oldspp) && !dead) {
            spps.removeElement(oldspp);
            sppcount--;
        }
        else
            System.out.println("error, trying to remove the wrong spp");
        checkdone();
    }

    /**
     * dead is set before caller.done, so a re-entrant checkdone on this group finds dead and does
     * nothing; a null caller simply ends the chain.
     */
    public void checkdone() {
        if (donep() && !dead) {
            dead = true;
            if (caller != null)
                caller.done(this);
        }
    }

    /**
     * Depth-first search: true if the process belongs directly to this group or to any descendant
     * group in spps.
     */
    public boolean contains(StackProcess sp) {
        if (sp.spp == this) return true;
        else {
            if (sppcount == 0)
                return false;
            else {
                Enumeration e = spps.elements();
                while(e.hasMoreElements())
                    if(((StackProcessParent)e.nextElement()).contains(sp))
                        return true;
            }
        }
        return false;
    }

    public void stop() {
        sl.stopProcess(this);
    }
    /**
     * Walks a copy of spps so the loop sees a fixed set of children even if stopping them changes
     * spps, then stops this group last.
     */
    public void stopAll() {
        Enumeration e = ((Vector)spps.clone()).elements();
        while(e.hasMoreElements()) {
            StackProcessParent spp = (StackProcessParent)e.nextElement();
            sl.stopProcess(spp);
        }
        sl.stopProcess(this);
    }
    
    public String toString() {
        return "<StackProcessParent: IP = " + whichip + ", count = " + count + ", numdone = " + numdone + ">";
    }
    /**
     * equals is not overridden, so Vector.contains and removeElement still compare groups by
     * identity despite this hash.
     */
    public int hashCode() {
        return whichip;
    }
    /**
     * Gives the same value the instance hashCode would give for that whichip; startip is ignored.
     */
    public static int hashCode(int whichip, int startip) {
        return whichip;
    }
    /**
     * A one-process group (count 1, startip 0) run on sl.observer and registered through
     * addMonitor instead of add. The process is returned, not the group.
     */
    static StackProcess runMonitor(SolsaRio sl, int whichip, boolean foreverp, SolsaRioCaller caller) {
        StackProcess newsp;
        StackProcessParent newspp = new StackProcessParent(sl, whichip, 0, foreverp, false, caller);
        newsp = StackProcess.create(whichip, newspp, sl.observer);
        sl.list.addMonitor(newsp);
        return newsp;
    }
    /**
     * One observer process at startip 0; the six-argument constructor fixes count at 1.
     */
    static StackProcessParent runObserver(SolsaRio sl, int whichip, boolean foreverp,
                                          SolsaRioCaller caller) {
        StackProcessParent newspp = new StackProcessParent(sl, whichip, 0, foreverp, false, caller);
        sl.list.add(StackProcess.create(whichip, newspp, sl.observer));
        return newspp;
    }
    /**
     * A negative startingPointer selects the create overload that takes no pointer.
     */
    static StackProcessParent runObserver(SolsaRio sl, int whichip, int startip, int startingPointer, 
    					  boolean foreverp, SolsaRioCaller caller) {
        StackProcessParent newspp = new StackProcessParent(sl, 1, whichip, startip, foreverp, false, caller);
        if (startingPointer >= 0)
            sl.list.add(StackProcess.create(whichip, startip, newspp, sl.observer, startingPointer));
        else
            sl.list.add(StackProcess.create(whichip, startip, newspp, sl.observer));
        return newspp;
    }
    /**
     * A single-turtle group with count 1 and turtlep set; startingPointer is passed as given, even
     * when negative.
     */
    static StackProcessParent runTurtle(SolsaRio sl, int whichip, int startip, int startingPointer, Turtle turtle,
					boolean foreverp, SolsaRioCaller caller) {
        StackProcessParent newspp = new StackProcessParent
            (sl, 1, whichip, startip, foreverp, true, caller);
        sl.list.add(StackProcess.create(whichip, startip, newspp, turtle, startingPointer));
        return newspp;
    }

    /**
     * The group registers with caller.caller(), one level above the given caller, and its process
     * is created from thesp.
     */
    static StackProcessParent runAsyncTurtle(SolsaRio sl, StackProcess thesp, int whichip, int startip, int startingPointer, Turtle turtle,
				       boolean foreverp,  SolsaRioCaller caller) {
        StackProcessParent newspp = new StackProcessParent
            (sl, 1, whichip, startip, foreverp, true, caller.caller());
        sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, turtle, startingPointer));
        return newspp; 
    }
    /**
     * Adds turtle t to each live, forever, turtle-based button group: one more expected completion
     * and one new process at startip 0.
     */
    static void askTurtleRunForeverButtons(SolsaRio sl, Turtle t) {
        ButtonWidget[] bwidgets = sl.app.iface.getButtons();
        int i;
        StackProcessParent spp;
        for (i = 0; i < bwidgets.length; i++) {
            if (bwidgets[i].spp != null) {
                spp = bwidgets[i].spp;
                if (spp.foreverp == true && spp.turtlep == true && !spp.dead) {
                    // Raising count by one per new process keeps donep waiting for the added
                    // process as well.
                    spp.incCount();
                    sl.list.add(StackProcess.create(spp.whichip, 0, spp, t));
                }
            }
        }    
    }
    /**
     * Array form: each eligible group gains one process and one count per turtle, e.g. two
     * eligible buttons and three turtles give six processes, with each count raised by three.
     */
    static void askTurtleRunForeverButtons(SolsaRio sl, Turtle t[]) {
        ButtonWidget[] bwidgets = sl.app.iface.getButtons();
        int i, j;
        StackProcessParent spp;
        for (i = 0; i < bwidgets.length; i++) {
            if (bwidgets[i].spp != null) {
                spp = bwidgets[i].spp;
                if (spp.foreverp == true && spp.turtlep == true && !spp.dead) {	
                    for (j = 0; j < t.length; j++) {
                        spp.incCount();
                        sl.list.add(StackProcess.create(spp.whichip, 0, spp, t[j]));
                    }
                }
            }
        } 
    }    
    /**
     * count is fixed at t.length by the constructor. An empty array returns null before any group
     * is created, so nothing is registered with the caller, unlike the list-walking forms below.
     */
    static StackProcessParent runTurtles(SolsaRio sl, StackProcess thesp, int whichip, int startip, int startingPointer, 
                                         Turtle[] t, boolean foreverp, SolsaRioCaller caller) {
        if (t.length == 0) return null;
        StackProcessParent newspp = new StackProcessParent
            (sl, t.length, whichip, startip, foreverp, true, caller);
        int i;
        for (i = 0; i < t.length; i++)
            sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, t[i], startingPointer));
        return newspp;	
    }			
                                        
    /**
     * Walks the turtle list from sl.firstturtle through next, one process per turtle, and sets
     * count after the loop. With no turtles, done() makes numdone 1 against count 0, the group
     * dies, the caller is notified and null is returned.
     */
    static StackProcessParent runTurtles(SolsaRio sl, int whichip, int startip, int startingPointer, 
                                         boolean foreverp, SolsaRioCaller caller) {
        StackProcessParent newspp = 
            new StackProcessParent(sl, 0, whichip, startip, foreverp, true, caller);
        int count = 0;
        Turtle firstturtle = sl.firstturtle;
        // A negative startingPointer picks the create overload without a pointer.
        if (startingPointer >= 0) {
            while(firstturtle != null) {
                count++;
                sl.list.add(StackProcess.create(whichip, startip, newspp, firstturtle, startingPointer));
                firstturtle = firstturtle.next;  
            }
        }
        else {
            while(firstturtle != null) {
                count++;
                sl.list.add(StackProcess.create(whichip, startip, newspp, firstturtle));
                firstturtle = firstturtle.next;  
            }
        }
	if (count > 0)
            newspp.setCount(count);
        else {
            newspp.done();
            return null;
        }
        return newspp;
    }
    /**
     * Same as the previous form, but every process is created from thesp.
     */
    static StackProcessParent runTurtles(SolsaRio sl, StackProcess thesp, int whichip, int startip, 
                                         int startingPointer, boolean foreverp, SolsaRioCaller caller) {
       
        StackProcessParent newspp = 
            new StackProcessParent(sl, 0, whichip, startip, foreverp, true, caller);
        int count = 0;

        Turtle firstturtle = sl.firstturtle;
        if (startingPointer >= 0) {
            while(firstturtle != null) {
                count++;
                sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, firstturtle, 
                                                startingPointer)); 
                firstturtle = firstturtle.next;  
            }
        }
        else {
            while(firstturtle != null) {
                count++;
                sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, firstturtle));
                firstturtle = firstturtle.next;  
            }
        }
	if (count > 0)
            newspp.setCount(count);
        else {
            newspp.done();
            return null;
        }
        return newspp;
    }
    /**
     * Like runTurtles, but it builds an output group and passes true to create. Each new process
     * is also collected in vec, which setCount(count, vec) copies into the group's children.
     */
    static StackProcessParent runTurtlesOutput(SolsaRio sl, StackProcess thesp, int whichip, int startip, 
					       int startingPointer, boolean foreverp, SolsaRioCaller caller)  {
	// A null vec is accepted here because the subclass constructor reads vec only when count is
	// above 0.
	StackProcessParentOutput newspp = 
            new StackProcessParentOutput(sl, 0, whichip, startip, foreverp, true, caller, null);
	int count = 0;
	Turtle firstturtle = sl.firstturtle;
	Vector vec = new Vector();
	if (startingPointer >= 0) 
            while(firstturtle != null) {
		count++;
		StackProcess newsp = StackProcess.create(thesp, whichip, startip, newspp, firstturtle, 
							startingPointer, true); 
		sl.list.add(newsp);
                vec.addElement(newsp);
		firstturtle = firstturtle.next;  
            }
        else
            while(firstturtle != null) {
                count++;
                StackProcess newsp = StackProcess.create(thesp, whichip, startip, newspp, firstturtle, true);
                sl.list.add(newsp);
                vec.addElement(newsp);
                firstturtle = firstturtle.next;  
            }
	if (count > 0)
            newspp.setCount(count, vec);
        else {
            newspp.done();
            return null;
        }
        return newspp;
    }
    /**
     * Only turtles whose breed equals turtletype exactly get a process, e.g. breeds 1, 2, 1 with
     * turtletype 1 give count 2. startingPointer is always passed, with no negative branch.
     */
    static StackProcessParent runTurtles(SolsaRio sl, StackProcess thesp, int whichip, int startip, 
                                         int startingPointer,  double turtletype, boolean foreverp, 
                                         SolsaRioCaller caller){
        StackProcessParent newspp = 
            new StackProcessParent(sl, 0, whichip, startip, foreverp, true, caller);
	Turtle firstturtle = sl.firstturtle;
	int count=0;
        while(firstturtle != null)
        {
            if(firstturtle.breed == turtletype)
            {
                count++;
                sl.list.add(StackProcess.create
                                   (thesp, whichip, startip, newspp, firstturtle, startingPointer));
            }
            firstturtle = firstturtle.next;
        }
	if (count > 0)
            newspp.setCount(count);
        else {
            newspp.done();
            return null;
        }
        return newspp;
    }
    /**
     * Breed-filtered version of runTurtlesOutput; the matching processes become the group's
     * children.
     */
    static StackProcessParent runTurtlesOutput(SolsaRio sl, StackProcess thesp, int whichip, int startip, 
                                               int startingPointer, double turtletype, boolean foreverp, 
                                               SolsaRioCaller caller) {
	StackProcessParentOutput newspp = 
            new StackProcessParentOutput(sl, 0, whichip, startip, foreverp, true, caller, null);
	Turtle firstturtle = sl.firstturtle;
	int count = 0;
	Vector vec = new Vector();
        while(firstturtle != null) {
            if(firstturtle.breed == turtletype) {
                count++;
                StackProcess newsp = StackProcess.create(thesp, whichip, startip, newspp, firstturtle, 
                                                        startingPointer, true);
                sl.list.add(newsp);
                vec.addElement(newsp);
            }
            firstturtle = firstturtle.next;
        } 
        if (count > 0)
            newspp.setCount(count,vec);
        else {
            newspp.done();
            return null;
        }
        return newspp;
    }
    /**
     * Defaults to startip 0 and startingPointer -1, so the pointer-less create overload is used.
     */
    static StackProcessParent runTurtles(SolsaRio sl, int whichip, boolean foreverp, SolsaRioCaller caller) {
        return runTurtles(sl, whichip, 0, -1, foreverp, caller);
    }
    /**
     * A single-patch group with count 1 and turtlep false.
     */
    static StackProcessParent runPatch(SolsaRio sl, int whichip, int startip, int startingPointer, 
                                       Patch p, boolean foreverp, SolsaRioCaller caller) {
        StackProcessParent newspp = 
            new StackProcessParent(sl, 1, whichip, startip, foreverp, false, caller);
        sl.list.add(StackProcess.create(whichip, startip, newspp, p, startingPointer));
        return newspp;
    }
    /**
     * A single FastPatchStackProcess is created, so count is 1 whatever the grid size.
     */
    static StackProcessParent runPatches(SolsaRio sl, StackProcess thesp, 
                                         int whichip, int startip, int startingPointer, 
                                         boolean foreverp, SolsaRioCaller caller) {
        StackProcessParent newspp = 
            new StackProcessParent(sl, 0, whichip, startip, foreverp, false, caller);
        if (startingPointer >= 0)
            sl.list.add(FastPatchStackProcess.create(thesp, whichip, startip, newspp, startingPointer));
        else
            sl.list.add(FastPatchStackProcess.create(thesp, whichip, startip, newspp));
        newspp.setCount(1);
        return newspp;
    }
    /**
     * One process per patch. Each grid row starts at i*sl.widthp2 in sl.patches, and the loops
     * start at 1, so row 0 and index 0 of each row are skipped. For example, with widthp2 5 and
     * width 3, row 1 uses indices 6 to 8.
     */
    static StackProcessParent runPatchesSlow(SolsaRio sl, StackProcess thesp, 
					     int whichip, int startip, int startingPointer, 
					     boolean foreverp, SolsaRioCaller caller) {
	StackProcessParent newspp = 
            new StackProcessParent(sl, 0, whichip, startip, foreverp, false, caller);
	int i, j, k;
	if (startingPointer >= 0)
            for (i=1; i < sl.height + 1; i++) {
                j = i*sl.widthp2;
                for (k=1; k < sl.width + 1; k++)
                    sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, sl.patches[j + k], 
                                                    startingPointer));
            }
        else
            for (i=1; i < sl.height + 1; i++) {
                j = i*sl.widthp2;
                for (k=1; k < sl.width + 1; k++)
                    sl.list.add(StackProcess.create(thesp, whichip, startip, newspp, sl.patches[j + k]));
            }
	// Equals the number of loop iterations, e.g. width 3 and height 2 give 6.
	newspp.setCount(sl.width*sl.height);
        return newspp;
    }
    /**
     * The single fast process is also the group's only child, so count is 1.
     */
    static StackProcessParent runPatchesOutput(SolsaRio sl, StackProcess thesp, int whichip, int startip, 
                                               int startingPointer, boolean foreverp, SolsaRioCaller caller) {
        StackProcessParentOutput newspp = 
            new StackProcessParentOutput(sl, 0, whichip, startip, foreverp, false, caller, null);
        FastPatchStackProcess newsp;
        Vector vec = new Vector();
        if (startingPointer >= 0) {
	    newsp = FastPatchStackProcess.create(thesp, whichip, startip, newspp, startingPointer, true);
            sl.list.add(newsp);
            vec.addElement(newsp);
	}
        else {
            newsp = FastPatchStackProcess.create(thesp, whichip, startip, newspp, true);
            sl.list.add(newsp);
            vec.addElement(newsp);

        }
	newspp.setCount(1, vec);
        return newspp;
    }
    /**
     * One output process per interior patch, each added to sl.list and to children, with count
     * width*height.
     */
    static StackProcessParent runPatchesOutputSlow(SolsaRio sl, StackProcess thesp, int whichip, int 
                                                   startip, int startingPointer, boolean foreverp, 
                                                   SolsaRioCaller caller) {
        StackProcessParentOutput newspp = 
            new StackProcessParentOutput(sl, 0, whichip, startip, foreverp, false, caller, null);
	StackProcess newsp;
	Vector vec = new Vector();
	int i, j, k;
	if (startingPointer >= 0)
            for (i=1; i < sl.height + 1; i++) {
		j = i*sl.widthp2;
		for (k=1; k < sl.width + 1; k++) {
		    newsp = StackProcess.create(thesp, whichip, startip, newspp, sl.patches[j + k], 
					       startingPointer, true);
                    sl.list.add(newsp);
                    vec.addElement(newsp);
                }
            }
        else
            for (i=1; i < sl.height + 1; i++) {
		j = i*sl.widthp2;
		for (k=1; k < sl.width + 1; k++) {
	                newsp = StackProcess.create(thesp, whichip, startip, newspp, sl.patches[j + k], true);
			sl.list.add(newsp);
			vec.addElement(newsp);
                }
            }
	newspp.setCount(sl.width * sl.height, vec);
        return newspp;
    }
    /**
     * Registering with the caller is the last step, so the caller sees fully set fields; a null
     * caller throws a NullPointerException here.
     */
    public StackProcessParent(SolsaRio sl, int count, int whichip, int startip, 
                               boolean foreverp, boolean turtlep, SolsaRioCaller caller) {
        this.count = count;
        this.whichip = whichip;
        this.startip = startip;
        this.sl = sl;
        this.caller = caller;
        this.foreverp = foreverp;
        this.turtlep = turtlep;
        caller.addStackProcessParent(this);
    }
    /**
     * Convenience form that expects exactly one process.
     */
    public StackProcessParent(SolsaRio sl, int whichip, int startip, 
                              boolean foreverp, boolean turtlep, SolsaRioCaller caller) {
        this(sl, 1, whichip, startip, foreverp, turtlep, caller);
    }
}

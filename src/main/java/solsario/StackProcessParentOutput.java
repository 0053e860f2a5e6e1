/*
 * A group that counts completions like its parent and also keeps the processes it launched in
 * children, which callers can walk through children(). The run...Output factories fill children
 * through setCount(count, vec). A finishing process is removed from children if its turtle is dead
 * or it is not inwith, and then counted as done.
 */
package solsario;

import java.util.Enumeration;
import java.util.Vector;

public class StackProcessParentOutput extends StackProcessParent {
    Vector children;
    /**
     * Discards any earlier children and copies vec; vec is read only when newcount is positive.
     */
    public void setCount(int newcount, Vector vec) {
        count = newcount;
	children = new Vector(newcount);
	if(newcount > 0) {
            Enumeration e = vec.elements();
            while(e.hasMoreElements())
		children.addElement(e.nextElement());
	}
    }
    /**
     * Adds the process to children as well as to the expected total.
     */
    public void incCount(StackProcess sp) {
        count++;
        children.addElement(sp);
    }
    public void done(StackProcess sp) {
	// && binds tighter than ||, so removal happens for a dead turtle, or for any process whose
	// inwith is false.
	if(sp.entity instanceof Turtle && !((Turtle)sp.entity).alive || !sp.inwith)
		children.removeElement(sp);
	super.done(sp);
    }
    public Enumeration children(){
        return children.elements();
    }
    public StackProcessParentOutput(SolsaRio sl, int count, int whichip, int startip, 
                                    boolean foreverp, boolean turtlep, SolsaRioCaller caller, Vector vec) {
        super(sl, count, whichip, startip, foreverp, turtlep, caller);
	children = new Vector(count);
	if (count > 0) {
	  Enumeration e = vec.elements();
	  while(e.hasMoreElements())
	      children.addElement(e.nextElement());
	}
    }
    public StackProcessParentOutput(SolsaRio sl, int whichip, int startip, 
                                    boolean foreverp, boolean turtlep, SolsaRioCaller caller, Vector vec) {
        this(sl, 1, whichip, startip, foreverp, turtlep, caller, vec);
    }
}

/*
 * Callback contract for an owner of StackProcessParent groups: it registers child groups, receives
 * their completion, stops them and relays text output.
 */
package solsario;

import yoyo.YoYoCaller;

public interface SolsaRioCaller extends YoYoCaller {
    public SolsaRioCaller caller();
    public void done(StackProcessParent spp);
    public boolean donep();
    public void addStackProcessParent(StackProcessParent spp);
    public void stopAll();
    public void callerPrintln(String s);
    public void callerClearText();
}

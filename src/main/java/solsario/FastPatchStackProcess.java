package solsario;

/**
 * One process that runs its code for every patch in turn, in place of a process a patch.
 */
public class FastPatchStackProcess extends StackProcess {
    FastPatchStackProcess(StackProcess parent, int whichip, int startip, StackProcessParent spp, boolean inwith) {
        super(parent, whichip, startip, spp, null, inwith);
    }

    static FastPatchStackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp) {
        return new FastPatchStackProcess(null, whichip, startip, spp, false);
    }
    static FastPatchStackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp,
                                        int startingPointer) {
        return new FastPatchStackProcess(thesp, whichip, startip, spp, false);
    }
    static FastPatchStackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp,
                                        boolean inwith) {
        return new FastPatchStackProcess(null, whichip, startip, spp, inwith);
    }
    static FastPatchStackProcess create(StackProcess thesp, int whichip, int startip, StackProcessParent spp,
                                        int startingPointer, boolean inwith) {
        return new FastPatchStackProcess(thesp, whichip, startip, spp, inwith);
    }

    /** The code once for each patch, row by row; answers the last value. */
    Object runCode() {
        Object v = null;
        for (int i = 1; i < sl.height + 1; i++)
            for (int k = 1; k < sl.width + 1; k++) {
                objenv = sl.patches[i * sl.widthp2 + k];
                v = super.runCode();
            }
        return v;
    }
}

package solsario;

import yoyo.LogoError;

public class SolsaRioError extends LogoError {
    int bytecode;
    StackProcess sp;
    VM entity;
    /**
     * Throws when throwp is true. Otherwise it shows a dialog and returns normally.
     */
    public static void error(Application app, String message, boolean throwp) {
		if(throwp)
			throw new SolsaRioError(message);
		else
        		MessageDialog.interruptWithMessage(app.activeFrame, message);
    }
    public SolsaRioError(String s) {
        super(s);
    }
    /**
     * This form leaves the message unset.
     */
    public SolsaRioError(int bytecode, StackProcess p, VM entity) {
        this.bytecode = bytecode;
        this.sp = p;
        this.entity = entity;
    }
}

package yoyo;

/**
 * An error in running YoYo code. Its message is what the user sees.
 */
public class LogoError extends RuntimeException {
	public LogoError() {}
	public LogoError(String s) { super(s); }

	public static void error(String msg) {
		throw new LogoError(msg);
	}

	public static void error(String msg, Context c) {
		throw new LogoError(msg);
	}

	/**
	 * Printing the error shows the message without the class name.
	 */
	public String toString() { return getMessage(); }
}

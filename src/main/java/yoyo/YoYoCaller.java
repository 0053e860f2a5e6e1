package yoyo;

/**
 * Told when a context's thread has run the code handed to it.
 */
public interface YoYoCaller {
	/**
	 * Called with the context whose handed code has finished.
	 */
	public void done(Context c);
}

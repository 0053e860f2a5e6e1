package yoyo;

/**
 * What throw raises for an error type other than system-error: error and error-type read it back.
 */
public class ThrowReturn extends LogoError {
	public Symbol errortype;
	public Object value;

	public ThrowReturn(Symbol errortype, Object value) {
		// The printed value is the message, so reporting the error shows what was thrown.
		super(YoYo.printToString(value));
		this.errortype = errortype;
		this.value = value;
	}
}

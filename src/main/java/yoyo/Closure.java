package yoyo;

/**
 * A compound name taken apart: the object it reaches and the last part, the field in it.
 */
public class Closure {
	public YoYoObject object;
	/**
	 * Typed Object, but getCompoundValue always reads it as a Symbol.
	 */
	public Object last;

	public Closure(YoYoObject object, Object last) {
		this.object = object;
		this.last = last;
	}
}

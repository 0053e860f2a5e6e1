package yoyo;

/**
 * What Primitive and Ufun share: something the evaluator calls with getNargs() inputs.
 */
public interface Function {
	public Symbol getName();
	/**
	 * A negative count marks an infix operator with its precedence. call then takes two inputs.
	 */
	public int getNargs();
	public Object[] getArgArray(Context c);
	public Object run(Object[] args, Context c);
	public void trace();
	public void untrace();
}

package yoyo;

/**
 * A local variable found once by name and then kept in the code by its slot.
 */
public class LocalRef {
	/**
	 * Valid only in Locals whose names hold symbol at this slot.
	 */
	public int index;
	public Symbol symbol;

	public LocalRef(int index, Symbol symbol) {
		this.index = index;
		this.symbol = symbol;
	}

	public String toString() { return symbol.name; }
}

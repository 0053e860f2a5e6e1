package yoyo;

/**
 * A name: a plain Symbol or a dotted CompoundSymbol.
 */
public abstract class Sym {}

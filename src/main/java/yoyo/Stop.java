package yoyo;

/**
 * Unwinds an evaluation whose context has been stopped.
 */
public class Stop extends RuntimeException {}

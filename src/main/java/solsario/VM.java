package solsario;

import yoyo.YoYoObject;

/**
 * An agent of the world: code run for it has it as its object environment, so its fields are
 * its variables.
 */
public class VM extends YoYoObject {}

package solsario;

import yoyo.Symbol;

/**
 * A patch of the world at column x and row y; its colour is the field pcolor.
 */
public class Patch extends VM {
    static Symbol pcolor = Symbol.lookup("pcolor");

    int x, y;

    Patch(int x, int y) {
        this.x = x;
        this.y = y;
        defineValue(pcolor, Integer.valueOf(0));
    }
}

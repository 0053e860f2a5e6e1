package solsario;

import yoyo.Symbol;

/**
 * A turtle: its number, its breed, the link to the next live turtle, and the fields xcor, ycor
 * and color.
 */
public class Turtle extends VM {
    static Symbol xcor = Symbol.lookup("xcor"), ycor = Symbol.lookup("ycor"), color = Symbol.lookup("color");

    boolean alive = true;
    Turtle next;
    double breed = 0;
    int number;

    Turtle(int number) {
        this.number = number;
        defineValue(xcor, Integer.valueOf(0));
        defineValue(ycor, Integer.valueOf(0));
        // Colours cycle from 3 to 14 by number: turtles 0 and 12 get 3, turtle 13 gets 4.
        defineValue(color, Integer.valueOf(3 + number % 12));
    }
}

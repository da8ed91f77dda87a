/*
 * Constructor takes a manager and two sizes but stores nothing.
 */
package game;

public final class Spacer {

    public Spacer(DialogManager manager, int _w, int _h) {
    }
}

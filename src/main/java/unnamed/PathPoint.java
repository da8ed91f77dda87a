/*
 * One waypoint that PlayerState.follow walks toward and then removes.
 */
package unnamed;

public final class PathPoint {
    public int x;
    public int y;
}

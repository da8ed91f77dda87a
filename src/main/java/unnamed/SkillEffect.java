/*
 * Counts timer down per update, resetting id to -1 at zero.
 */
package unnamed;

public final class SkillEffect {
    public int id = -1;
    public int timer;

    public final void update() {
        if (--this.timer <= 0) {
            this.id = -1;
        }
    }
}

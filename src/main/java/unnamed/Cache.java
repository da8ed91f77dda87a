/*
 * Models a drop lying on the ground and its pick-up animation; every live drop is kept in the
 * shared entries Vector. A new drop starts at the x of a monster in GameScreen.monsters2 and
 * slides to its target x over ten update calls, while paint lifts it in an arc. After landing, the
 * first time the player stands close it sends one pick-up request. tick then pulls it toward the
 * player and removes it from entries after a few calls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Cache {
    public static Vector entries;
    public int id;
    public int itemId;
    public String name;
    public int posX;
    public int posY;
    public int state;
    public int timer;
    private int targetX;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        entries = new Vector();
    }

    public static void clears() {
        entries = null;
    }

    /**
     * monsterIndex must be a valid index into GameScreen.monsters2. The x argument is only the
     * slide target; the start x is taken from that monster.
     */
    public Cache(short id, short x, int y, int monsterIndex, short itemId) {
        this.id = id;
        this.itemId = itemId;
        this.posX = GameScreen.monsters2[monsterIndex].posX;
        this.posY = y;
        this.targetX = x;
        this.timer = 10;
    }

    /**
     * This is a linear search by id and returns -1 when no drop matches.
     */
    public static int indexOf(short id) {
        for (int i = 0; i < entries.size(); i++) {
            if (((Cache) entries.elementAt(i)).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only drops in state 2 go back to state 0, which makes them eligible again for the proximity
     * check in update.
     */
    public static void clear() {
        for (int i = 0; i < entries.size(); i++) {
            if (((Cache) entries.elementAt(i)).state == 2) {
                ((Cache) entries.elementAt(i)).state = 0;
            }
        }
    }

    public final void update() {
        if (this.state == 3) {
            tick();
            return;
        }
        if (this.timer > 0) {
            this.timer--;
            // Each step moves the remaining distance divided by the remaining steps. For example,
            // posX 0 and target 90 move 9 on the first step, and the final step, at timer 0, moves
            // the whole remainder, so the drop lands exactly on target.
            this.posX += (this.targetX - this.posX) / (this.timer + 1);
            return;
        }
        // The reach is under 16 px horizontally and under 32 px vertically. state moves to 1
        // before sending, so the request goes out only once per drop.
        if (this.state == 0 && Util.abs(PlayerState.getInstance().posX - this.posX) < 16 && Util.abs(PlayerState.getInstance().posY - this.posY) < 32) {
            this.state = 1;
            NetworkClient.getInstance().pickUp(this.id);
        }
    }

    /**
     * Each call halves the distance to the player's mid-height. timer counts up from its current
     * value, so the drop is removed when timer reaches 6; after a full landing, that is six calls.
     */
    public final void tick() {
        this.state = 3;
        this.timer++;
        this.posX += (PlayerState.getInstance().posX - this.posX) / 2;
        this.posY += (PlayerState.getInstance().posY - PlayerState.getInstance().height / 2 - this.posY) / 2;
        if (this.timer >= 6) {
            entries.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        // The arc height is timer*(10 - timer)/2. It is 0 at timer 10 and 0 and peaks at timer 5
        // with 12 px. Drops in state 3 get no lift.
        int lift = this.timer > 0 && this.state != 3 ? this.timer * (10 - this.timer) / 2 : 0;
        // An itemId of -1 draws the gold image instead of an item icon. Both are anchored
        // bottom-centre (anchor 33).
        if (this.itemId == -1) {
            g.drawImage(Resources.goldImage, this.posX, this.posY - lift, 33);
        } else {
            Painter.drawImage(g, this.itemId, this.posX, this.posY - lift, 0, 33);
        }
    }
}

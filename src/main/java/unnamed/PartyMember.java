/*
 * Holds the position, size, facing, emote and combat fields shared by figures on the map, plus a
 * static list of members and the index of the selected one. PlayerState extends it.
 */
package unnamed;

import java.util.Vector;

public class PartyMember {
    public static Vector members;
    /**
     * -1 means nothing is selected. Readers must also check this index against members.size().
     */
    public static int selected;
    public int posX;
    public int posY;
    public int kind;
    public int entityIndex;
    public int id;
    public String name;
    public int width;
    public int height;
    public int direction = 1;
    /**
     * -1 means no emote. PlayerState counts emoteTimer down and sets this back to -1 when it
     * reaches zero.
     */
    public int emoteId = -1;
    public int emoteTimer;
    public int attackRange;
    public int powerBonus;
    public int offsetX;
    public int offsetY;
    public int imageWidth;
    public int frameWidth;
    public int frameHeight;
    public int[] moveFrames;
    public int[] walkFrames;
    public int startX;
    public int startY;
    public int lastX;
    public int timer;
    public int cooldown;
    public int stunTimer;
    public int tileX;
    public int tileY;
    public int iconId = -1;
    public int labelOffset;
    public int atkTime;
    public int atkTimer;
    public boolean stunned;
    public boolean slowed;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        members = new Vector();
        selected = -1;
    }

    public static void clears() {
        members = null;
    }
}

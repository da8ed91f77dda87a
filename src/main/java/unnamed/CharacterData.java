/*
 * Holds one clan's summary: counts, points, treasury and gold rate, a members array with
 * memberCount empty slots, and an empty notices list. The slogan is wrapped to the panel width
 * once, at construction, and descriptionLines starts empty.
 */
package unnamed;

import java.util.Vector;

public final class CharacterData {
    public int id;
    public String name;
    public int fameLevel;
    public int memberCount;
    public int points;
    public int treasury;
    public int goldPerPoint;
    public String[] descriptionLines;
    public String[] noteLines;
    public ClanMember[] members;
    public Vector notices = new Vector();

    public CharacterData(short id, String name, short fameLevel, short memberCount, int points, int treasury, String slogan, int goldPerPoint, int note) {
        this.id = id;
        this.name = name;
        this.fameLevel = fameLevel;
        this.memberCount = memberCount;
        this.points = points;
        this.treasury = treasury;
        this.goldPerPoint = goldPerPoint;
        // A negative memberCount would make this array allocation throw
        // NegativeArraySizeException.
        this.members = new ClanMember[memberCount];
        this.descriptionLines = new String[0];
        // A null slogan gives an empty array, so code reading noteLines never has to check for
        // null.
        this.noteLines = slogan == null ? new String[0] : TextRenderer.wrap(slogan, GameScreen.panelWidth - 20);
    }
}

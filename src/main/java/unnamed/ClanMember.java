/*
 * Plain record for one list entry: id, kind, name, icon id, value, unread count and width. Every
 * constructor leaves it with its own empty lines Vector, because the field initializer runs before
 * each constructor body.
 */
package unnamed;

import java.util.Vector;

public final class ClanMember {
    public int id;
    public int kind;
    public String name;
    public int iconId;
    public int value;
    public int unread;
    public int width;
    public Vector lines = new Vector();

    public ClanMember() {
    }

    public ClanMember(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ClanMember(int id, String name, int iconId, int value) {
        // The four-argument form delegates with kind fixed at 0.
        this(id, 0, name, iconId, value);
    }

    public ClanMember(int id, int kind, String name, int iconId, int value) {
        this.id = id;
        this.kind = kind;
        this.name = name;
        this.iconId = iconId;
        this.value = value;
    }
}

/*
 * Loads the numbered object images once into a shared static array and draws map objects on a
 * 32-pixel grid using their type as an index into it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapObject {
    public static Image[] images;
    private int type;
    private int x;
    private int y;

    static {
        Static.regClass(24);
        cinitclone();
    }

    public static void cinitclone() {
        // Tries object0.png, object1.png and so on, and stops at the first name getImage returns
        // null for, so images after a gap are never loaded.
        Vector loaded = new Vector();
        Image image;
        while ((image = ResourceBundle.instance.getImage(new StringBuffer("object").append(loaded.size()).append(".png").toString())) != null) {
            loaded.addElement(image);
        }
        images = new Image[loaded.size()];
        loaded.copyInto(images);
    }

    public static void clears() {
        images = null;
    }

    public MapObject(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public final void paint(Graphics g) {
        // Shifting by 5 multiplies by 32, and (y+1)<<5 is the bottom of row y. Anchor 36 is
        // LEFT|BOTTOM, so type 2 at (3,2) is drawn with its bottom-left corner at (96,96).
        g.drawImage(images[this.type], this.x << 5, this.y + 1 << 5, 36);
    }
}

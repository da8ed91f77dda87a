/*
 * Shows a paged message box. lines holds one String[] per page; update moves to the next page on
 * fire or a pointer press and hides the box after the last page, and paint draws the current page.
 * Mode 0 is hidden, mode 1 sits above the bottom bar, and mode 2 centres the box over a black
 * screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel {
    private static TextPanel instance;
    public String[][] lines;
    public int height;
    public int index;
    public int mode;
    private int y;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static void cinitclone() {
        instance = new TextPanel();
    }

    public static void clears() {
        instance = null;
    }

    public static TextPanel getInstance() {
        if (instance == null) {
            instance = new TextPanel();
        }
        return instance;
    }

    public final void relayout() {
        if (this.mode == 0) {
            this.mode = 1;
        }
        // Example: with screen height 320, bottom bar 30 and box height 51, y = 320 - 30 - 51 - 4
        // = 235.
        this.y = this.mode == 2 ? (Screen.height - this.height) >> 1 : Screen.height - Screen.bottomBarHeight - this.height - 4;
    }

    public final void update() {
        if (this.mode == 0) {
            return;
        }
        if (DialogManager.keysPressed[DialogManager.keyFire] || DialogManager.pointerPressed) {
            DialogManager.clearKeys();
            if (++this.index < this.lines.length) {
                // Each row takes 15 pixels plus 6 of padding, so a three-row page is 51 high; the
                // first page's height is not set here and must already be in height before
                // relayout.
                this.height = this.lines[this.index].length * 15 + 6;
                relayout();
            } else {
                this.mode = 0;
                this.index = 0;
                this.lines = null;
            }
        }
    }

    public final void paint(Graphics g) {
        if (this.mode == 0) {
            return;
        }
        if (this.mode == 2) {
            g.setColor(0);
            g.fillRect(0, 0, Screen.width, Screen.height);
        }
        DialogManager.painter.drawBox(g, Screen.centerX - 75, this.y, 150, this.height);
        String[] page = this.lines[this.index];
        for (int k = 0; k < page.length; k++) {
            TextRenderer.drawText(g, page[k], Screen.centerX, this.y + 3 + k * 15, 0, 17);
        }
    }
}

/*
 * Modal list picker drawn over the game. show stores a title, a Vector of ItemSlot2 entries and OK
 * and cancel MenuItems, then sets visible; while visible, DialogManager sends input to handleInput
 * and calls paint each frame. handleInput and paint compute the same scrolled window from
 * selectedIndex and rows(), so a tapped row matches the row drawn there. A choice runs its
 * MenuItem through MenuItem.execute; only clears resets visible here.
 */
package unnamed;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class Config {
    public static boolean visible;
    public static Vector entries;
    public static int selectedIndex;
    private static String title;
    private static MenuItem okCommand;
    private static MenuItem cancelCommand;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        visible = false;
        selectedIndex = 0;
    }

    public static void clears() {
        visible = false;
        entries = null;
        title = null;
        okCommand = null;
        cancelCommand = null;
    }

    /**
     * The icon argument is not kept. selectedIndex restarts at the top for every new list.
     */
    public static void show(String text, Object icon, MenuItem ok, MenuItem cancel, Vector list) {
        title = text;
        okCommand = ok;
        cancelCommand = cancel;
        entries = list;
        selectedIndex = 0;
        visible = true;
    }

    private static int rows() {
        // 100 px are kept for the title and soft keys, and each row is 20 px. For example, a
        // height of 320 gives 11 rows.
        return (Screen.height - 100) / 20;
    }

    public static void handleInput() {
        int size = entries.size();
        if (DialogManager.keysPressed[DialogManager.keyUp] && size > 0) {
            // Adding size - 1 instead of subtracting 1 keeps the modulo non-negative, so Up on row
            // 0 wraps to the last row.
            selectedIndex = (selectedIndex + size - 1) % size;
        }
        if (DialogManager.keysPressed[DialogManager.keyDown] && size > 0) {
            selectedIndex = (selectedIndex + 1) % size;
        }
        // The window scrolls only far enough that the selected row is the last one shown. For
        // example, with 11 rows and selection 15, first is 5.
        int first = Math.max(0, selectedIndex - rows() + 1);
        int top = (Screen.height - 20 * Math.min(size, rows())) >> 1;
        MenuItem chosen = null;
        if (DialogManager.pointerPressed) {
            for (int i = first; i < size && i < first + rows(); i++) {
                if (DialogManager.pointerIn(Screen.centerX - 80, top + (i - first) * 20, 160, 20)) {
                    // The first tap on a row selects it, and a tap on the row that is already
                    // selected confirms it.
                    if (i == selectedIndex) {
                        chosen = okCommand;
                    }
                    selectedIndex = i;
                }
            }
            // The bottom 30 px corners act as the OK and cancel soft keys, matching where drawKey
            // draws them.
            if (DialogManager.pointerIn(0, Screen.height - 30, 30, 30)) {
                chosen = okCommand;
            }
            if (DialogManager.pointerIn(Screen.width - 30, Screen.height - 30, 30, 30)) {
                chosen = cancelCommand;
            }
        }
        if (DialogManager.keysPressed[DialogManager.keyFire] || DialogManager.keysPressed[DialogManager.leftKey]) {
            chosen = okCommand;
        }
        if (DialogManager.keysPressed[DialogManager.rightKey]) {
            chosen = cancelCommand;
        }
        // Presses are consumed before the command runs, so a command that opens another dialog
        // does not see the same press.
        DialogManager.clearKeys();
        if (chosen != null) {
            MenuItem.execute(chosen);
        }
    }

    public static void paint(Graphics g) {
        int size = entries.size();
        int shown = Math.min(size, rows());
        int first = Math.max(0, selectedIndex - rows() + 1);
        int top = (Screen.height - 20 * shown) >> 1;
        // The panel extends 10 px past the rows on each side, with 30 px above them for the title.
        DialogManager.painter.drawPanel(g, Screen.centerX - 90, top - 30, 180, shown * 20 + 40);
        DialogManager.painter.drawTitle(g, title, Screen.centerX, top - 25, -1);
        for (int i = 0; i < shown; i++) {
            if (first + i == selectedIndex) {
                DialogManager.painter.drawHighlight(g, Screen.centerX - 80, top + i * 20, 160, 20);
            }
            // Entries must be ItemSlot2 objects; anything else throws ClassCastException here.
            TextRenderer.drawText(g, ((ItemSlot2) entries.elementAt(first + i)).name, Screen.centerX, top + i * 20 + 4, 0, 17);
        }
        // Anchor 36 is bottom-left and anchor 40 is bottom-right, putting the keys in the lower
        // screen corners.
        drawKey(g, okCommand, 3, 36);
        drawKey(g, cancelCommand, Screen.width - 3, 40);
    }

    private static void drawKey(Graphics g, MenuItem item, int x, int anchor) {
        if (item == null) {
            return;
        }
        if (item.iconId >= 0) {
            Resources.softKeyIcons.drawFrame(item.iconId, x, Screen.height, 0, anchor, g);
        } else {
            // A text button for the right key is shifted left by its width, rounded down to a
            // multiple of 10. For example, a 47 px label gives (16+47)/10*10 = 60, so x is width -
            // 63.
            DialogManager.painter.drawButton(g, anchor == 36 ? x : x - (16 + TextRenderer.boldFont.getWidth(item.label)) / 10 * 10, Screen.height - 20, item.label);
        }
    }
}

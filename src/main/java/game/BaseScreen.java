/*
 * Base for screens driven by three soft keys. drawSoftKeys paints the MenuItem bound to each key
 * along the bottom edge. handleInput turns DialogManager key flags and bottom-edge touches into
 * MenuItem.execute calls for the matching item. Subclasses assign leftKey, middleKey and rightKey,
 * and a null key is neither drawn nor triggered.
 */
package game;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {

    /**
     * For each key, an iconIndex of 0 or more draws a sprite frame, -1 with a label draws a text
     * button, and any other negative value draws nothing.
     */
    public MenuItem leftKey;
    public MenuItem middleKey;
    public MenuItem rightKey;

    public void drawSoftKeys(Graphics g) {
        // Undoes any translation and clip left by earlier drawing, so the keys land in absolute
        // screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0xffffff);
        if (this.leftKey != null) {
            if (this.leftKey.iconIndex >= 0) {
                if (this.leftKey.iconIndex == 3) {
                    // Left-key icon 3 uses a standalone image instead of sprite frame 3; anchor 36
                    // is Graphics BOTTOM|LEFT.
                    g.drawImage(Resources.leftKeyImage, 3, Screen.height, 36);
                } else {
                    Resources.softKeySprite.drawFrame(this.leftKey.iconIndex, 3, Screen.height, 0, 36, g);
                }
            }
            if (this.leftKey.iconIndex == -1 && this.leftKey.label != null) {
                DialogManager.painter.drawButton(g, 3, Screen.height - 20, this.leftKey.label);
            }
        }
        if (this.middleKey != null) {
            if (this.middleKey.iconIndex >= 0) {
                Resources.softKeySprite.drawFrame(this.middleKey.iconIndex, Screen.centerX,
                        Screen.height, 0, 33, g);
            }
            if (this.middleKey.iconIndex == -1 && this.middleKey.label != null) {
                // Centres a button whose width is the label width plus 16, rounded down to a
                // multiple of 10: a 37-pixel label gives 53, then 50, so x is centerX - 25.
                DialogManager.painter.drawButton(g, Screen.centerX - ((16 + TextUtil.titleFont.getWidth(this.middleKey.label)) / 10 * 10 >> 1), Screen.height - 20, this.middleKey.label);
            }
        }
        if (this.rightKey != null) {
            if (this.rightKey.iconIndex >= 0) {
                Resources.softKeySprite.drawFrame(this.rightKey.iconIndex, -3 + Screen.width,
                        Screen.height, 0, 40, g);
            }
            if (this.rightKey.iconIndex == -1 && this.rightKey.label != null) {
                // Right-aligns the same rounded width 3 pixels from the edge: a 37-pixel label
                // gives x = Screen.width - 53.
                DialogManager.painter.drawButton(g, -3 + Screen.width - (16 + TextUtil.titleFont.getWidth(this.rightKey.label)) / 10 * 10, Screen.height - 20, this.rightKey.label);
            }
        }
    }

    public void onEvent(int event) {
    }

    public void handleInput() {
        // Each key flag is consumed before its item runs, so one press fires once; the right
        // branch resets only its own flag.
        if (DialogManager.keys[DialogManager.fireKey]) {
            DialogManager.clearKeys();

            if (this.middleKey != null) {
                MenuItem.execute(this.middleKey);
            }
        }
        if (DialogManager.keys[DialogManager.leftSoftKey]) {
            DialogManager.clearKeys();
            if (leftKey == null) {
                System.out.println("bbbbbbbbbbbb");
            }
            if (this.leftKey != null) {
                System.out.println("aaaaaaa=" + leftKey.commandId);
                MenuItem.execute(this.leftKey);
            }
        }
        if (DialogManager.keys[DialogManager.rightSoftKey]) {
            DialogManager.keys[DialogManager.rightSoftKey] = false;
            if (this.rightKey != null) {
                MenuItem.execute(this.rightKey);
            }
        }
        // Three 30x30 hit boxes at the left, centre and right of the bottom edge, each checked on
        // its own; touched is not reset here.
        if (DialogManager.touched) {
            if (DialogManager.isTouchIn(0, Screen.height - 30, 30, 30)
                    && this.leftKey != null) {
                MenuItem.execute(this.leftKey);
            }
            if (DialogManager.isTouchIn(Screen.width - 30, Screen.height - 30, 30, 30)
                    && this.rightKey != null) {
                MenuItem.execute(this.rightKey);
            }
            if (DialogManager.isTouchIn(Screen.centerX - 15, Screen.height - 30, 30, 30)
                    && this.middleKey != null) {
                MenuItem.execute(this.middleKey);
            }
        }
    }
}

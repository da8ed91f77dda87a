/*
 * Base class for the game's screens. It holds the three soft-key commands a screen sets, draws
 * them in paint, and runs them through MenuItem.execute when handleInput sees a key press or a
 * tap. setSize fills the shared static layout values from the display size. clearView makes the
 * screen DialogManager.currentScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and dispatches the three soft-key commands along the bottom edge. iconId -1 draws a
 * labelled button; any other negative id draws nothing.
 */
public abstract class Screen {
    /**
     * Layout values shared by all screens, all written by setSize.
     */
    public static int width;
    public static int height;
    public static int centerX;
    public static int centerY;
    public static int viewRangeX;
    public static int viewRangeY;
    public static int up;
    public static int down;
    public static int unit;
    public static int twoThirdsWidth;
    public static int twoThirdsHeight;
    public static int threeQuarterHeight;
    public static int bottomBarHeight;
    public static int topOffset;
    /**
     * Each screen sets these. null leaves that position empty and inactive.
     */
    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;

    public void paint(Graphics g) {
        // Drops any translation and clip left by earlier painting, so the coordinates below are
        // screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, Screen.width, Screen.height);
        g.setColor(0xFFFFFF);
        
        if (leftCommand != null) {
            if (leftCommand.iconId >= 0) {
                if (leftCommand.iconId == 3) {
                    // iconId 3 on the left uses its own image instead of a sheet frame; anchor 36
                    // is BOTTOM|LEFT.
                    g.drawImage(Resources.leftKeyImage, 3, Screen.height, 36);
                } else {
                    Resources.softKeyIcons.drawFrame(leftCommand.iconId, 3, Screen.height, 0, 36, g);
                }
            }
            // A labelled button is drawn at y = height - 20. An iconId of -1 with a null label
            // draws nothing.
            if (leftCommand.iconId == -1 && leftCommand.label != null) {
                DialogManager.painter.drawButton(g, 3, Screen.height - 20, leftCommand.label);
            }
        }
        
        if (centerCommand != null) {
            if (centerCommand.iconId >= 0) {
                // Anchor 33 is HCENTER|BOTTOM, which centres the icon on the bottom edge.
                Resources.softKeyIcons.drawFrame(centerCommand.iconId, Screen.centerX, Screen.height, 0, 33, g);
            }
            if (centerCommand.iconId == -1 && centerCommand.label != null) {
                // Button width is 16 plus the label width, rounded down to a multiple of 10.
                // Example: a 47 px label gives 60, drawn from centerX - 30.
                DialogManager.painter.drawButton(g, Screen.centerX - ((16 + TextRenderer.boldFont.getWidth(centerCommand.label)) / 10 * 10 >> 1), Screen.height - 20, centerCommand.label);
            }
        }
        
        if (rightCommand != null) {
            if (rightCommand.iconId >= 0) {
                // Anchor 40 is BOTTOM|RIGHT, placing the icon 3 px in from the right edge.
                Resources.softKeyIcons.drawFrame(rightCommand.iconId, Screen.width - 3, Screen.height, 0, 40, g);
            }
            if (rightCommand.iconId == -1 && rightCommand.label != null) {
                // Same width rule, right-aligned with a 3 px margin.
                DialogManager.painter.drawButton(g, Screen.width - 3 - (16 + TextRenderer.boldFont.getWidth(rightCommand.label)) / 10 * 10, Screen.height - 20, rightCommand.label);
            }
        }
    }

    /**
     * Empty by default for subclasses to override.
     */
    public void onEvent(int event) {}

    /**
     * Checks the center, left and right key flags in that order, then taps. Each press runs only
     * its own command, and a null command is skipped.
     */
    public void handleInput() {
        // Xử lý nút Center
        if (DialogManager.keysPressed[DialogManager.keyFire]) {
            DialogManager.clearKeys();
            if (centerCommand != null) {
                MenuItem.execute(centerCommand);
            }
        }
        
        // Xử lý nút Left
        if (DialogManager.keysPressed[DialogManager.leftKey]) {
            DialogManager.clearKeys();
            if (leftCommand == null) {
                System.out.println("bbbbbbbbbbbb");
            }
            if (leftCommand != null) {
                System.out.println(new StringBuffer("aaaaaaa=").append(leftCommand.id).toString());
                MenuItem.execute(leftCommand);
            }
        }
        
        // Xử lý nút Right
        if (DialogManager.keysPressed[DialogManager.rightKey]) {
            // Only the right key's flag is cleared here, unlike center and left, which call
            // clearKeys().
            DialogManager.keysPressed[DialogManager.rightKey] = false;
            if (rightCommand != null) {
                MenuItem.execute(rightCommand);
            }
        }
        
        // Xử lý cảm ứng (touch screen)
        if (DialogManager.pointerPressed) {
            // Taps are tested against three zones along the bottom edge: left, right and centre. A
            // tap runs the command whatever its iconId, including one that draws nothing.
            if (DialogManager.pointerIn(0, Screen.height - 30, 30, 30) && leftCommand != null) {
                MenuItem.execute(leftCommand);
            }
            
            if (DialogManager.pointerIn(Screen.width - 30, Screen.height - 30, 30, 30) && rightCommand != null) {
                MenuItem.execute(rightCommand);
            }
            
            if (DialogManager.pointerIn(Screen.centerX - 15, Screen.height - 30, 30, 30) && centerCommand != null) {
                MenuItem.execute(centerCommand);
            }
        }
    }

    /**
     * Example: 240 by 320 gives centerX 120, centerY 160, twoThirdsHeight 213 (integer division),
     * threeQuarterHeight 240, unit 40, viewRangeX 184, up 304 and down 144.
     */
    public static void setSize(int w, int h) {
        width = w;
        height = h;
        centerX = w >> 1;
        centerY = h >> 1;
        twoThirdsWidth = 2 * w / 3;
        twoThirdsHeight = 2 * h / 3;
        threeQuarterHeight = 3 * h / 4;
        unit = w / 6;
        // viewRangeX adds a 64 px margin to half the width. up and down add the same margin to the
        // space above and below the three-quarter line that the camera target in PlayerState uses.
        viewRangeX = centerX + 64;
        viewRangeY = h;
        up = threeQuarterHeight + 64;
        down = h - threeQuarterHeight + 64;
        bottomBarHeight = 20;
    }

    public void updateGame() {
    }

    /**
     * Calls clearKeys before this screen becomes DialogManager.currentScreen.
     */
    public void clearView() {
        DialogManager.clearKeys();
        DialogManager.currentScreen = this;
    }
}

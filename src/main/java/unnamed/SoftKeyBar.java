package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws and dispatches the three soft-key commands along the bottom edge. iconId -1 draws a
 * labelled button; any other negative id draws nothing.
 */
public abstract class SoftKeyBar {
    public MenuItem leftCommand;
    public MenuItem centerCommand;
    public MenuItem rightCommand;

    public void paint(Graphics g) {
        // Drops any translation and clip left by earlier painting, so the coordinates below are
        // screen coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, ScreenInfo.width, ScreenInfo.height);
        g.setColor(0xFFFFFF);
        
        if (leftCommand != null) {
            if (leftCommand.iconId >= 0) {
                if (leftCommand.iconId == 3) {
                    // iconId 3 on the left uses its own image instead of a sheet frame; anchor 36
                    // is BOTTOM|LEFT.
                    g.drawImage(Resources.leftKeyImage, 3, ScreenInfo.height, 36);
                } else {
                    Resources.softKeyIcons.drawFrame(leftCommand.iconId, 3, ScreenInfo.height, 0, 36, g);
                }
            }
            if (leftCommand.iconId == -1 && leftCommand.label != null) {
                DialogManager.painter.drawButton(g, 3, ScreenInfo.height - 20, leftCommand.label);
            }
        }
        
        if (centerCommand != null) {
            if (centerCommand.iconId >= 0) {
                Resources.softKeyIcons.drawFrame(centerCommand.iconId, ScreenInfo.centerX, ScreenInfo.height, 0, 33, g);
            }
            if (centerCommand.iconId == -1 && centerCommand.label != null) {
                // Button width is 16 plus the label width, rounded down to a multiple of 10.
                // Example: a 47 px label gives 60, drawn from centerX - 30.
                DialogManager.painter.drawButton(g, ScreenInfo.centerX - ((16 + TextRenderer.boldFont.getWidth(centerCommand.label)) / 10 * 10 >> 1), ScreenInfo.height - 20, centerCommand.label);
            }
        }
        
        if (rightCommand != null) {
            if (rightCommand.iconId >= 0) {
                Resources.softKeyIcons.drawFrame(rightCommand.iconId, ScreenInfo.width - 3, ScreenInfo.height, 0, 40, g);
            }
            if (rightCommand.iconId == -1 && rightCommand.label != null) {
                // Same width rule, right-aligned with a 3 px margin.
                DialogManager.painter.drawButton(g, ScreenInfo.width - 3 - (16 + TextRenderer.boldFont.getWidth(rightCommand.label)) / 10 * 10, ScreenInfo.height - 20, rightCommand.label);
            }
        }
    }

    /**
     * Empty by default for subclasses to override.
     */
    public void onEvent(int event) {}

    public void handleInput() {
        // Xử lý nút Center
        if (DialogManager.keys[DialogManager.centerKey]) {
            DialogManager.clearKeys();
            if (centerCommand != null) {
                MenuItem.execute(centerCommand);
            }
        }
        
        // Xử lý nút Left
        if (DialogManager.keys[DialogManager.leftKey]) {
            DialogManager.clearKeys();
            if (leftCommand == null) {
                System.out.println("bbbbbbbbbbbb");
            }
            if (leftCommand != null) {
                System.out.println(new StringBuffer("aaaaaaa=").append(leftCommand.actionId).toString());
                MenuItem.execute(leftCommand);
            }
        }
        
        // Xử lý nút Right
        if (DialogManager.keys[DialogManager.rightKey]) {
            // Only the right key's flag is cleared here, unlike center and left, which call
            // clearKeys().
            DialogManager.keys[DialogManager.rightKey] = false;
            if (rightCommand != null) {
                MenuItem.execute(rightCommand);
            }
        }
        
        // Xử lý cảm ứng (touch screen)
        if (DialogManager.pointerActive) {
            if (DialogManager.isPointerIn(0, ScreenInfo.height - 30, 30, 30) && leftCommand != null) {
                MenuItem.execute(leftCommand);
            }
            
            if (DialogManager.isPointerIn(ScreenInfo.width - 30, ScreenInfo.height - 30, 30, 30) && rightCommand != null) {
                MenuItem.execute(rightCommand);
            }
            
            if (DialogManager.isPointerIn(ScreenInfo.centerX - 15, ScreenInfo.height - 30, 30, 30) && centerCommand != null) {
                MenuItem.execute(centerCommand);
            }
        }
    }
}

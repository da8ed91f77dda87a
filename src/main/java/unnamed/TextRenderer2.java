/*
 * Draws a whole string through whichever target it was built with, a TextRenderer or an lcdui
 * Font, and returns the width that target reports. Any other target draws nothing and returns 0.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer2 {
    private Object target;
    private boolean isText;

    public TextRenderer2(Object object) {
        Object value = object;
        TextRenderer2 self = this;
        this.target = value;
        // The type test runs once here, so drawString checks the flag before trying Font.
        self.isText = value instanceof TextRenderer;
    }

    public final int drawString(Graphics graphics, String text, int x, int y, int align) {
        int textLength = text.length();
        int alignCopy = align;
        int yCopy = y;
        int xCopy = x;
        int lengthCopy = textLength;
        int offset = 0;
        String text1 = text;
        Graphics graphics1 = graphics;
        TextRenderer2 self = this;
        if(this.isText) {
            return ((TextRenderer)self.target).drawSubText(graphics1, text1, 0, lengthCopy, xCopy, yCopy, alignCopy);
        } else if(self.target instanceof Font) {
            graphics1.setFont((Font)self.target);
            graphics1.drawSubstring(text1, 0, lengthCopy, xCopy, yCopy, alignCopy);
            // Returns the pixel width of the full string in this font.
            return ((Font)self.target).substringWidth(text1, offset, lengthCopy);
        } else {
            return 0;
        }
    }
}

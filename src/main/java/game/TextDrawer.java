/*
 * Draws a whole string with the renderer passed in, either a TextUtil or a platform Font, and
 * returns what that renderer reports, which for a Font is the substring width. Any other object
 * draws nothing and returns 0.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextDrawer {
  private Object target;
  private boolean useCustomFont;

  public TextDrawer(Object value) {
    this.target = value;
    this.useCustomFont = value instanceof TextUtil;
  }

  public final int drawText(Graphics graphics, String text, int x, int y, int anchor) {
    int length = text.length();

    if (this.useCustomFont) {
      return ((TextUtil) this.target).drawSubstring(graphics, text, 0, length, x, y, anchor);
    }

    if (this.target instanceof Font) {
      graphics.setFont((Font) this.target);
      graphics.drawSubstring(text, 0, length, x, y, anchor);

      return ((Font) this.target).substringWidth(text, 0, length);
    }

    return 0;
  }
}

/*
 * Wraps an LCDUI Font to draw text at a given anchor, and offers static helpers on a shared plain
 * and bold small system font, plus greedy word wrapping. The static fonts are rebuilt by
 * cinitclone and nulled by clears through the Static registry, so the helpers must not be used
 * between those two calls.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
	public static TextRenderer font;
	public static TextRenderer boldFont;
	private Font face;

	static {
		Static.regClass(10);
		cinitclone();
	}

	public static void cinitclone() {
		font = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		boldFont = new TextRenderer(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	}

	public static void clears() {
		font = null;
		boldFont = null;
	}

	private TextRenderer(Font face) {
		this.face = face;
	}

	public final int getWidth(String text) {
		return face.stringWidth(text);
	}

	public final int lineHeight() {
		return face.getHeight();
	}

	public final void drawString(Graphics g, String text, int x, int y, int anchor) {
		drawSubText(g, text, 0, text.length(), x, y, anchor);
	}

	/**
	 * Converts the anchor to a top-left point itself and returns the drawn width: HCENTER shifts x
	 * by half the width and RIGHT by all of it, while VCENTER and BOTTOM shift y by half or all of
	 * the font height. Any other anchor bit is drawn as top-left.
	 */
	public final int drawSubText(Graphics g, String text, int offset, int length, int x, int y, int anchor) {
		int width = face.substringWidth(text, offset, length);
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= face.getHeight() >> 1;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= face.getHeight();
		}
		g.setFont(face);
		g.drawSubstring(text, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
		return width;
	}

	public static void drawText(Graphics g, String text, int x, int y, int color, int anchor) {
		g.setColor(color);
		font.drawString(g, text, x, y, anchor);
	}

	/**
	 * Draws the outline colour one pixel left, right, up and down, then the main colour on top,
	 * which gives the text a one-pixel border.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int color, int outlineColor, int anchor) {
		g.setColor(outlineColor);
		font.drawString(g, text, x - 1, y, anchor);
		font.drawString(g, text, x + 1, y, anchor);
		font.drawString(g, text, x, y - 1, anchor);
		font.drawString(g, text, x, y + 1, anchor);
		drawText(g, text, x, y, color, anchor);
	}

	public static void drawLabel(Graphics g, String text, int x, int y, int color, int anchor) {
		g.setColor(color);
		boldFont.drawString(g, text, x, y, anchor);
	}

	/**
	 * Greedy wrap: a word joins the current line unless the line plus a space plus the word is
	 * wider than width. A single word that is too wide still gets its own unbroken line, a newline
	 * always ends a line, and an empty string yields one empty line.
	 */
	public static String[] wrap(String text, int width) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int length = text.length();
		int start = 0;
		do {
			int end = start;
			while (end < length && text.charAt(end) != ' ' && text.charAt(end) != '\n') {
				end++;
			}
			String word = text.substring(start, end);
			if (line.length() > 0 && font.getWidth(new StringBuffer().append(line).append(' ').append(word).toString()) > width) {
				lines.addElement(line.toString());
				line = new StringBuffer();
			}
			if (line.length() > 0) {
				line.append(' ');
			}
			line.append(word);
			if (end >= length || text.charAt(end) == '\n') {
				lines.addElement(line.toString());
				line = new StringBuffer();
			}
			start = end + 1;
		} while (start < length);
		if (line.length() > 0) {
			lines.addElement(line.toString());
		}
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}
}

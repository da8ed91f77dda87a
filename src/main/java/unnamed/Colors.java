/*
 * Shared palette and layout constants for the drawing code, plus drawTag. drawTag only reorders
 * its arguments into the color, outline, anchor order that TextRenderer.drawText expects.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Colors {
	public static final int border = 0x8B5A2B;
	public static final int fill = 0xF6E7C1;
	public static final int text = 0x3A2410;
	public static final int lineColor = 0xC89B5E;
	public static final int barColor = 0x3A2410;
	public static final int frameColor = 0xE0A030;
	public static final int warningColor = 0xE00000;
	/**
	 * rowHeight and listHeight are pixel sizes, not colors, even though they sit with the palette.
	 */
	public static final int rowHeight = 16;
	public static final int listHeight = 25;
	public static final int[] hitColors = { 0xFFFF00, 0x800000 };
	public static final int[] missColors = { 0xFFFFFF, 0x404040 };
	public static final int[] priceColors = { 0xFFFFFF, 0xFFD800 };
	/**
	 * This array has six entries, so any index into it must be 0 to 5.
	 */
	public static final int[] rarityColors = { 0x404040, 0x006400, 0x0000C0, 0x800080, 0xC06000, 0xC00000 };

	public static void drawTag(Graphics g, String text, int x, int y, int anchor, int color, int outlineColor) {
		TextRenderer.drawText(g, text, x, y, color, outlineColor, anchor);
	}
}

/*
 * Draws the game's boxes, frames, buttons and text panels from a fixed palette of five colours.
 * Most shapes go through box, which fills a rectangle and then outlines it. Every method draws
 * straight onto the given Graphics and keeps no state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class UiSkin {
    private static final int FILL = 0x2B1D14;
    private static final int BODY = 0x4A3424;
    private static final int LINE = 0xC89B4B;
    private static final int LIGHT = 0xF7D77A;
    private static final int TEXT = 0xFFFFFF;

    /**
     * drawRect covers w+1 by h+1 pixels, so the outline uses w-1 and h-1 to land exactly on the
     * filled area's edge.
     */
    private static void box(Graphics g, int x, int y, int w, int h, int fill, int line) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(line);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public final void drawBackground(Graphics g, int paletteIndex) {
        g.setColor(TileMap.palette[paletteIndex]);
        g.fillRect(0, 0, Screen.width, Screen.height);
    }

    public final void drawPanel(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, FILL, LINE);
        g.setColor(BODY);
        // The inset second outline needs w-3 and h-3 to stay one pixel inside the first.
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    public final void fillBackground(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, FILL, FILL);
    }

    public final void drawPlate(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, BODY, LINE);
    }

    public final void drawPopupBox(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, FILL, LIGHT);
    }

    public final void drawBox(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, BODY, LINE);
        g.setColor(FILL);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    public final void drawBody(Graphics g, int x, int y, int w, int h) {
        // Inset two pixels on each side, so the shape is w-4 wide.
        box(g, x + 2, y, w - 4, h, BODY, BODY);
    }

    public final void drawList(Graphics g, int x, int y, int w, int h) {
        box(g, x + 2, y, w - 4, h, BODY, FILL);
    }

    public final void drawBorder(Graphics g, int x, int y, int w, int h) {
        g.setColor(LINE);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    public final void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(LIGHT);
        g.drawRect(x, y, w - 1, h - 1);
    }

    public final void drawSlot(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, FILL, LIGHT);
    }

    public final void drawHighlight(Graphics g, int x, int y, int w, int h) {
        box(g, x, y, w, h, LINE, LIGHT);
    }

    public final void drawSelection(Graphics g, int x, int y, int w, int h) {
        g.setColor(LIGHT);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    public final void drawTitle(Graphics g, Object text, int x, int y, int color) {
        // A colour of -1 picks TEXT and 1 picks LIGHT; any other value is used as an RGB colour
        // unchanged.
        g.setColor(color == -1 ? TEXT : color == 1 ? LIGHT : color);
        TextRenderer.boldFont.drawString(g, String.valueOf(text), x, y, Graphics.TOP | Graphics.HCENTER);
    }

    public final void drawButton(Graphics g, int x, int y, String label) {
        // The width is the text width plus 16, rounded down to a multiple of 10: a 37-pixel label
        // gives 53, so the button is 50 wide.
        int w = (16 + TextRenderer.boldFont.getWidth(label)) / 10 * 10;
        box(g, x, y, w, 20, BODY, LIGHT);
        g.setColor(TEXT);
        TextRenderer.boldFont.drawString(g, label, x + (w >> 1), y + 10, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void drawTooltip(Graphics g, int x, int y, int w, int h, Object title, Object[] lines) {
        box(g, x, y, w, h, FILL, LIGHT);
        drawTitle(g, title, x + (w >> 1), y + 2, 1);
        // The lines start below the bold title, one plain-font line height apart.
        drawLines(g, lines, x + 4, y + 4 + TextRenderer.boldFont.lineHeight());
    }

    public final void drawLines(Graphics g, int y, int w, int h, String[] lines) {
        // The box is centred on the screen horizontally; x comes from Screen.centerX, not from the
        // caller.
        int x = Screen.centerX - (w >> 1);
        box(g, x, y, w, h, FILL, LINE);
        drawLines(g, lines, x + 4, y + 4);
    }

    /**
     * Each element is shown through String.valueOf, so a null entry draws as the text null.
     */
    private static void drawLines(Graphics g, Object[] lines, int x, int y) {
        g.setColor(TEXT);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.font.drawString(g, String.valueOf(lines[i]), x, y + i * TextRenderer.font.lineHeight(), Graphics.TOP | Graphics.LEFT);
        }
    }
}

/*
 * Slices an image into frameCount strips stacked top to bottom, each as wide as the whole image
 * (kept in count), and draws strip frame from row offset frame * height; leftover rows from the
 * integer division are never drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	private Image image;
	public int frameCount;
	public int count;
	public int height;

	public SpriteSheet(Image image, int frameCount) {
		this.image = image;
		this.frameCount = frameCount;
		this.count = image.getWidth();
		this.height = image.getHeight() / frameCount;
	}

	public final void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
		g.drawRegion(image, 0, frame * height, count, height, transform, x, y, anchor);
	}
}

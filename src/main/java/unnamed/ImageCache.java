/*
 * Draws an on-screen button image and turns pointer input over it into key events. Each frame,
 * reset hit-tests the pointer against the image and updates DialogManager's key arrays, and draw
 * then shows the pressed image while the button is held.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageCache {
    public int x;
    public int y;
    private Image image;
    private Image pressedImage;
    private int transform;
    private int anchor;
    private int key;
    private boolean pressed;

    public ImageCache(int x, int y, Image image, Image pressedImage, int transform, int anchor, int key) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.pressedImage = pressedImage;
        this.transform = transform;
        this.anchor = anchor;
        this.key = key;
    }

    public final void reset() {
        int w = image.getWidth();
        int h = image.getHeight();
        // Works out the top-left corner from the anchor bits, and HCENTER wins over RIGHT. For
        // example, with HCENTER|VCENTER at (100,50) and a 40x20 image, left is 80 and top is 40.
        // The box always uses the normal image's width and height.
        int left = (anchor & Graphics.HCENTER) != 0 ? x - (w >> 1) : (anchor & Graphics.RIGHT) != 0 ? x - w : x;
        int top = (anchor & Graphics.VCENTER) != 0 ? y - (h >> 1) : (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
        boolean down = DialogManager.pointerDown && DialogManager.pointerIn(left, top, w, h);
        // keysPressed is set only on the frame the press begins, while keysHeld follows every
        // change, so holding the button fires keysPressed once.
        if (down && !pressed) {
            DialogManager.keysPressed[key] = true;
        }
        if (down != pressed) {
            DialogManager.keysHeld[key] = down;
        }
        pressed = down;
    }

    public final void draw(Graphics g) {
        // Falls back to the normal image when no pressed image was given.
        Image img = pressed && pressedImage != null ? pressedImage : image;
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}

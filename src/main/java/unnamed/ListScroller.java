/*
 * Singleton scroll state for a list of equal-height items. Callers set the items and sizes, move
 * targetOffset with scrollBy or clampTarget, and call animate each frame so offset eases toward
 * the target.
 */
package unnamed;

import java.util.Vector;

public final class ListScroller {
    public int offset;
    public int itemSize;
    private int viewSize;
    public int targetOffset;
    private int delta;
    private int velocityRemainder;
    Vector items;
    private static ListScroller instance;
    public static byte defaultSpeed;

    static {
        Static.regClass(27);
        cinitclone();
    }

    public static void cinitclone() {
        defaultSpeed = 24;
    }

    public static ListScroller getInstance() {
        if(instance == null) {
            instance = new ListScroller();
        }

        return instance;
    }

    public final void setItems(Vector items, int itemSize, int viewSize) {
        this.offset = 0;
        this.targetOffset = 0;
        this.items = items;
        this.itemSize = itemSize;
        this.viewSize = viewSize;
    }

    public final void reset() {
        this.offset = 0;
        this.targetOffset = 0;
    }

    public final void setItemCount(int count, int itemSize, int viewSize, boolean flag) {
        this.offset = 0;
        this.targetOffset = 0;
        // Fills the list with index strings, since only the count matters for scrolling.
        Vector items = this.items = new Vector();
        if(count != 0) {
            for(int index = 0; index < count; ++index) {
                items.addElement(new StringBuffer(String.valueOf(index)).toString());
            }
        }

        this.itemSize = itemSize;
        this.viewSize = viewSize;
    }

    /**
     * Jumps the target to the end of the list; a list that fits the view keeps its target.
     */
    public final void clampTarget() {
        if(this.items != null && this.items.size() > 0 && this.items.size() * this.itemSize > this.viewSize) {
            this.targetOffset = this.items.size() * this.itemSize - this.viewSize;
        }

    }

    /**
     * Sets the target to a whole number of items and returns the step actually reached. With 10
     * items of 20 pixels in a 100-pixel view the maximum is 100, so steps 7 gives target 100 and
     * returns 5. Negative steps give 0, and a list that fits returns 0 without moving.
     */
    public final int scrollBy(int steps) {
        if(this.items != null && this.items.size() != 0) {
            if(this.items.size() * this.itemSize <= this.viewSize) {
                return 0;
            } else {
                this.targetOffset = this.itemSize * steps;
                if(this.targetOffset > this.items.size() * this.itemSize - this.viewSize) {
                    this.targetOffset = this.items.size() * this.itemSize - this.viewSize;
                    return this.targetOffset / this.itemSize;
                } else if(this.targetOffset < 0) {
                    this.targetOffset = 0;
                    return 0;
                } else {
                    return steps;
                }
            }
        } else {
            return 0;
        }
    }

    // Eases offset toward targetOffset, carrying the fraction in 4-bit fixed point.
    public final void animate() {
        if(this.offset != this.targetOffset) {
            // Each frame moves a quarter of the remaining gap, as gap*4/16. From 0 to 100: 400
            // gives +25; then 75 gives 300, so +18 with 12 carried; then 57 gives 228+12 = 240, so
            // +15.
            this.delta = this.targetOffset - this.offset << 2;
            this.velocityRemainder += this.delta;
            this.offset += this.velocityRemainder >> 4;
            // Keeps the low four bits as the carried fraction. The arithmetic shift rounds down,
            // so negative moves carry the same way.
            this.velocityRemainder &= 15;
        }

    }

    public static void clears() {
        instance = null;
        defaultSpeed = 0;
    }
}

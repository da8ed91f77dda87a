/*
 * Tracks a list's scroll position as a pixel target, set by scrollBy or clampTarget, and animate
 * eases the visible offset toward it on each call. The item vector is used only for its size;
 * setCount fills it with the strings "0", "1" and so on. A single instance is created lazily.
 */
package game;

import java.util.Vector;

public final class ScrollState {
  public int offset;
  public int rowHeight;
  private int viewHeight;
  public int targetOffset;
  private int velocity;
  private int accum;
  Vector items;
  private static ScrollState instance;
  public static byte defaultValue;

  static {
    Static.regClass(27);
    cinitclone();
  }

  public static void cinitclone() {
    ScrollState.defaultValue = 24;
  }

  public static ScrollState getInstance() {
    if (instance == null) {
      instance = new ScrollState();
    }

    return instance;
  }

  public final void setItems(Vector items, int rowHeight, int viewHeight) {
    this.offset = 0;
    this.targetOffset = 0;
    this.items = items;
    this.rowHeight = rowHeight;
    this.viewHeight = viewHeight;
  }

  public final void reset() {
    this.offset = 0;
    this.targetOffset = 0;
  }

  public final void setCount(int count, int rowHeight, int viewHeight, boolean flag) {
    this.offset = 0;
    this.targetOffset = 0;
    this.items = new Vector();
    if (count != 0) {
      for (int i = 0; i < count; i++) {
        this.items.addElement(new StringBuffer(String.valueOf(i)).toString());
      }
    }
    this.rowHeight = rowHeight;
    this.viewHeight = viewHeight;
  }

  public final void clampTarget() {
    // When the content overflows the view, the target jumps to the last page; otherwise it is left
    // as it is.
    if (this.items != null && this.items.size() > 0
        && this.items.size() * this.rowHeight > this.viewHeight) {
      this.targetOffset = this.items.size() * this.rowHeight - this.viewHeight;
    }
  }

  public final int scrollBy(int delta) {
    if (this.items == null || this.items.size() == 0)
      return 0;
    if (this.items.size() * this.rowHeight <= this.viewHeight)
      return 0;
    // delta is an absolute row, not a step. With 10 rows of 20 and a view of 100, the maximum is
    // 100, so scrollBy(7) targets 140, is cut to 100 and returns row 5.
    this.targetOffset = this.rowHeight * delta;
    if (this.targetOffset > this.items.size() * this.rowHeight - this.viewHeight) {
      this.targetOffset = this.items.size() * this.rowHeight - this.viewHeight;
      return this.targetOffset / this.rowHeight;
    }
    if (this.targetOffset < 0) {
      this.targetOffset = 0;
      return 0;
    }
    return delta;
  }

  // eases offset toward targetOffset using a fixed-point accumulator (1/16 units)
  public final void animate() {
    if (this.offset != this.targetOffset) {
      // The shift applies after the subtraction, so each call moves about a quarter of the gap. A
      // gap of 100 moves 25; a gap of 2 moves 0 on this call and 1 on the next, carried through
      // accum.
      this.velocity = this.targetOffset - this.offset << 2;
      this.accum += this.velocity;

      int delta;
      this.offset += (delta = this.accum >> 4);

      this.accum &= 15;
    }
  }

  public static void clears() {
    instance = (ScrollState) null;
    // cinitclone sets 24, but this leaves defaultValue at 0.
    ScrollState.defaultValue = 0;
  }
}

/*
 * Holds a map position plus optional item data; the six-argument constructor sets span to 10 when
 * kind is -1 and to 5 otherwise, while scale starts at 100.
 */
package game;

public final class Cell {
  public int x;
  public int y;
  public int span;
  public int scale = 100;
  public int count;
  public int itemId = -1;
  public int group = -1;
  public int kind = -1;

  public Cell(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public Cell(int x, int y, int kind, int group, int itemId, int count) {
    if (kind == -1) {
      this.span = 10;
    } else {
      this.span = 5;
    }

    this.kind = kind;
    this.group = group;
    this.itemId = itemId;
    this.count = count;
    this.x = x;
    this.y = y;
  }
}

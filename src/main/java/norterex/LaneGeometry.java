package norterex;

import org.jetbrains.annotations.NotNull;

/** Where the lanes of one graph row lie on screen: the row's offset and height and the width of a lane. */
public final class LaneGeometry {
  private final GraphRow row;
  private final int rowHeight;
  private final int laneWidth;
  private final int x;
  private final int y;

  public LaneGeometry(@NotNull GraphRow row, int rowHeight, int laneWidth, int x, int y) {
    this.row = row;
    this.rowHeight = rowHeight;
    this.laneWidth = laneWidth;
    this.x = x;
    this.y = y;
  }

  public int getSlotX(int slot) {
    return x + slot * laneWidth + laneWidth / 2;
  }

  public int getCommitX() {
    return getSlotX(Math.max(0, row.getColumn()));
  }

  public int getTop() {
    return y;
  }

  public int getBottom() {
    return y + rowHeight;
  }

  public int getCenterY() {
    return y + rowHeight / 2;
  }

  public int getArrowSize() {
    return Math.max(3, laneWidth / 4);
  }
}

/*
 * Base of the laid-out parts of a graph row's label. Each part keeps its item, its child parts, a
 * horizontal extent from start to end and a height; layout code fills these in through setExtent
 * and setWidth.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** A laid-out part of the label area of a graph row: its horizontal extent, its height and its child parts. */
abstract class RowNode {
  private final GraphItem item;
  private final List<RowNode> childNodes = new ArrayList<>();
  private int start;
  private int end;
  private int height;

  protected RowNode(@NotNull GraphItem item) {
    this.item = item;
  }

  /**
   * Half the height, but never below 4: height 6 gives 4, height 20 gives 10.
   */
  static int arrowSize(int height) {
    return Math.max(4, height / 2);
  }

  public abstract int layout(int x, int y, int height, boolean draw, @NotNull PaintTarget target, @NotNull GC gc);

  @NotNull
  public GraphItem getItem() {
    return item;
  }

  @NotNull
  public List<RowNode> getChildNodes() {
    // Callers get a read-only view; parts are added only through addChild.
    return Collections.unmodifiableList(childNodes);
  }

  public void addChild(@NotNull RowNode node) {
    childNodes.add(node);
  }

  public int getStart() {
    return start;
  }

  public int getEnd() {
    return end;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Starts an empty extent at x, where start equals end; setWidth then moves only the end.
   */
  public void setExtent(int x, int height) {
    this.start = x;
    this.end = x;
    this.height = height;
  }

  public void setWidth(int end) {
    this.end = end;
  }
}

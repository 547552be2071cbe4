/*
 * A row node that lays out one text at x: "HEAD" when head is set, otherwise an ellipsis. It uses
 * the colour scheme's default colour when a paint target is given.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** The HEAD marker at the end of the labels of a graph row. */
class MoreMarker extends RowNode {
  private final boolean head;

  MoreMarker(boolean head, @NotNull GraphRow row) {
    super(row);
    this.head = head;
  }

  public boolean isHead() {
    return head;
  }

  @Override
  public int layout(int x, int y, int height, boolean draw, PaintTarget target, @NotNull GC gc) {
    setExtent(x, height);
    final int end = TextNode.layout(x, y, height, gc, head ? "HEAD" : "\u2026", null,
                                    target != null ? target.colorScheme.getDefaultColor() : null, target, null);
    // Stores and returns the end position that TextNode.layout reports.
    setWidth(end);
    return end;
  }
}

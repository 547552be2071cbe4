/*
 * Lays out and draws the tag mark of a graph row. layout centres a square tag of max(6, height -
 * 6) pixels in the row and returns the tag's right edge. drawTag paints the tag as a rectangle
 * with both left corners cut off.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;

/** The mark of a graph row that has a text besides its refs (such as comments), drawn as a small tag. */
class TagNode extends RowNode {
  private final TextPart text;

  TagNode(@NotNull GraphRow row, @NotNull TextPart text) {
    super(row);
    this.text = text;
  }

  @NotNull
  public TextPart getText() {
    return text;
  }

  static void drawTag(int x, int y, int size, boolean highlighted, boolean filled, @NotNull GC gc) {
    // With size 14 the notch is 4, so each left corner is cut by 4 pixels both ways.
    final int notch = size / 3;
    final int[] shape = {x, y + notch, x + notch, y, x + size, y, x + size, y + size, x + notch, y + size, x, y + size - notch};
    // Only the fill uses this colour; the outline uses the GC's current foreground.
    gc.setBackground(gc.getDevice().getSystemColor(highlighted ? org.eclipse.swt.SWT.COLOR_LIST_SELECTION : org.eclipse.swt.SWT.COLOR_DARK_YELLOW));
    if (filled) {
      gc.fillPolygon(shape);
    }
    gc.drawPolygon(shape);
  }

  @Override
  public int layout(int x, int y, int height, boolean draw, PaintTarget target, @NotNull GC gc) {
    setExtent(x, height);
    // Height 20 gives size 14, drawn 3 pixels down; any height below 12 keeps size 6.
    final int size = Math.max(6, height - 6);
    // Nothing is drawn without a target or for an empty text, but the returned edge still moves
    // right by size.
    if (target != null && !text.isEmpty()) {
      drawTag(x, y + (height - size) / 2, size, target.highlighted, true, gc);
    }
    final int end = x + size;
    setWidth(end);
    return end;
  }
}

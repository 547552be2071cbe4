/*
 * Draws a ref label as text in a rounded box, optionally with an icon, and measures the width it
 * takes. The static layout does both the measuring and, when a paint target is given, the
 * painting. The instance override feeds it the node's label, its colour and the colour scheme's
 * default colour as the border, then records the returned right edge with setWidth.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The label of a ref at a graph row: its name in a coloured box. */
class TextNode extends BranchNode {
  private static final int PADDING = 3;

  TextNode(@Nullable RefInfo ref, @NotNull String name, @NotNull GraphRow row, @Nullable PaintContext ctx) {
    super(row, ref, name, true, ctx);
  }

  static int layout(int x, int y, int height, @NotNull GC gc, @NotNull String text, @Nullable Color color,
                    @Nullable Color borderColor, @Nullable PaintTarget target, @Nullable Image icon) {
    final Point extent = gc.textExtent(text);
    final int iconWidth = icon != null ? icon.getBounds().width + PADDING : 0;
    // Width is the text width plus the icon width (icon plus one padding) plus one padding on each
    // side; e.g. text 40 px wide with no icon gives 40 + 0 + 6 = 46.
    final int width = extent.x + iconWidth + 2 * PADDING;
    // With no target only the width is computed and nothing is drawn.
    if (target != null) {
      final int top = y + 1;
      // The box starts one pixel below the row top and is three pixels shorter than the row; it
      // stays at least 1 high for very small rows.
      final int boxHeight = Math.max(1, height - 3);
      if (color != null) {
        gc.setBackground(color);
        gc.fillRoundRectangle(x, top, width, boxHeight, 4, 4);
      }
      if (borderColor != null) {
        gc.setForeground(borderColor);
        gc.drawRoundRectangle(x, top, width, boxHeight, 4, 4);
      }
      if (icon != null) {
        gc.drawImage(icon, x + PADDING, y + (height - icon.getBounds().height) / 2);
      }
      if (target.foreground != null) {
        gc.setForeground(target.foreground);
      }
      // Icon and text are centred vertically in the row; the true flag draws the text
      // transparently over the filled box.
      gc.drawText(text, x + PADDING + iconWidth, y + (height - extent.y) / 2, true);
    }
    // Returns the right edge, so a caller can start the next label there.
    return x + width;
  }

  @Override
  public int layout(int x, int y, int height, boolean draw, PaintTarget target, @NotNull GC gc) {
    setExtent(x, height);
    final Color border = target != null ? target.colorScheme.getDefaultColor() : null;
    // No icon is passed, so the text starts one padding right of x.
    final int end = layout(x, y, height, gc, getLabel(), getColor(target), border, target, null);
    setWidth(end);
    return end;
  }
}

/*
 * Lays out a branch label as a text node and treats a null name as empty text. Layout records the
 * start x and height, hands the label to TextNode.layout, and stores the end coordinate it returns
 * as the width.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The label of a local branch at a graph row. */
class LineNode extends BranchNode {
  LineNode(@Nullable CommitRef ref, @Nullable String name, @NotNull GraphRow row, @Nullable PaintContext ctx) {
    super(row, ref, name != null ? name : "", true, ctx);
  }

  @Override
  public int layout(int x, int y, int height, boolean draw, PaintTarget target, @NotNull GC gc) {
    setExtent(x, height);
    // With no paint target, the border color is null.
    final Color border = target != null ? target.colorScheme.getDefaultColor() : null;
    final int end = TextNode.layout(x, y, height, gc, getLabel(), getColor(target), border, target, null);
    setWidth(end);
    return end;
  }
}

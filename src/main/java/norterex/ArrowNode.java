/*
 * Builds a branch label followed by its incoming and outgoing commit counts, and lays it out as
 * one text box through TextNode, recording the extent and end position on the node.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The label of a remote branch at a graph row, with the counts of commits it is ahead and behind. */
class ArrowNode extends BranchNode {
  private final Integer incoming;
  private final Integer outgoing;

  /**
   * A null name becomes an empty label; null counts are kept and simply omitted from the text.
   */
  ArrowNode(@Nullable CommitRef ref, @Nullable String name, @Nullable Integer incoming, @Nullable Integer outgoing,
            @NotNull GraphRow row, @Nullable PaintContext ctx) {
    super(row, ref, name != null ? name : "", false, ctx);
    this.incoming = incoming;
    this.outgoing = outgoing;
  }

  @NotNull
  String getText() {
    final StringBuilder text = new StringBuilder(getLabel());
    // Only positive counts are shown; for example, label "main" with incoming 3 and outgoing 0
    // gives "main ↓3".
    if (incoming != null && incoming > 0) {
      text.append(" \u2193").append(incoming);
    }
    if (outgoing != null && outgoing > 0) {
      text.append(" \u2191").append(outgoing);
    }
    return text.toString();
  }

  @Override
  public int layout(int x, int y, int height, boolean draw, PaintTarget target, @NotNull GC gc) {
    setExtent(x, height);
    // Without a paint target there is no scheme color, so the border is null.
    final Color border = target != null ? target.colorScheme.getDefaultColor() : null;
    final int end = TextNode.layout(x, y, height, gc, getText(), getColor(target), border, target, null);
    // TextNode.layout returns the x where the text ends, and that value is stored as the width.
    setWidth(end);
    return end;
  }
}

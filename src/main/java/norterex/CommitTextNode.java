package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The label of a tag at a graph row. */
class CommitTextNode extends TextNode {
  CommitTextNode(@Nullable RefInfo ref, @NotNull String name, @NotNull GraphRow row, @Nullable PaintContext ctx) {
    super(ref, name, row, ctx);
  }
}

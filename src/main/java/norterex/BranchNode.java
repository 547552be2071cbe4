package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref label of a graph row: the ref that a drag or a menu at it takes, the name it shows and the colour of its box. */
abstract class BranchNode extends RowNode {
  private final RefInfo ref;
  private final String name;
  private final boolean local;
  private final Color color;

  protected BranchNode(@NotNull GraphItem item, @Nullable RefInfo ref, @NotNull String name, boolean local, @Nullable PaintContext ctx) {
    super(item);
    this.ref = ref;
    this.name = name;
    this.local = local;
    this.color = getColor(ctx);
  }

  @NotNull
  public Object getName() {
    return ref instanceof CommitRef ? new RefEntry((CommitRef)ref, false) : name;
  }

  @NotNull
  public String getLabel() {
    return name;
  }

  @Nullable
  public Color getColor() {
    return color;
  }

  // the colour of the box from the colour scheme that paints it now
  @Nullable
  Color getColor(@Nullable PaintTarget target) {
    return target != null && ref != null ? target.colorScheme.getCellColor(getItem(), ref, local) : null;
  }
}

package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A ref label of a graph row: the name it shows and the colour of its box. */
abstract class BranchNode extends RowNode {
  private final String name;
  private final Color color;

  protected BranchNode(@NotNull GraphItem item, @NotNull String name, @Nullable Color color) {
    super(item);
    this.name = name;
    this.color = color;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @Nullable
  public Color getColor() {
    return color;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** How the commit dot of a log row is drawn: the node shape its style provider picks for the row. */
public class GraphStyle {
  private final NodeStyleProvider provider;

  public GraphStyle(@NotNull NodeStyleProvider provider) {
    this.provider = provider;
  }

  @NotNull
  public NodeShape getPainter(@NotNull RowStyle row) {
    return provider.getStyle(row);
  }
}

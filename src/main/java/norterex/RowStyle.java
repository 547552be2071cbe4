package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One line of the log table: its commit, text, graph part and its place in the laid-out graph. */
public interface RowStyle {
  /** The row and graph node a line was laid out at; row -1 while it is not placed. */
  final class Position {
    private final GraphNode3 node;
    private int row = -1;

    public Position(@NotNull GraphNode3 node) {
      this.node = node;
    }

    public int getRow() {
      return row;
    }

    public void setRow(int row) {
      this.row = row;
    }

    @NotNull
    public GraphNode3 getNode() {
      return node;
    }
  }

  @Nullable
  ObjectId2 getCommit();

  @NotNull
  String getText();

  @Nullable
  String getInfo();

  @NotNull
  GraphItem getGraphItem();

  @NotNull
  default GraphItem getLine() {
    return getGraphItem();
  }

  @NotNull
  Position getPosition();
}

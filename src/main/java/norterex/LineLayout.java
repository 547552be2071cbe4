package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The lines of the log graph in row order; the first rows are laid out, the rest wait for the layouter. */
final class LineLayout {
  private final List<RowStyle> lines = new ArrayList<>();
  private int rowCount;

  void add(@NotNull RowStyle style) {
    style.getPosition().setRow(lines.size());
    lines.add(style);
  }

  @NotNull
  List<RowStyle> getLines() {
    return Collections.unmodifiableList(lines);
  }

  @NotNull
  List<RowStyle> getResult() {
    return new ArrayList<>(lines);
  }

  int getRowCount() {
    return rowCount;
  }

  void setRowCount(int rowCount) {
    this.rowCount = rowCount;
  }
}

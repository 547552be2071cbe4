package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Mercurial log's date column, in the date format of the window's view state. */
final class FilterSetup extends ColumnBase {
  @NotNull
  private final FilterState filterState;

  FilterSetup(@NotNull FilterState filterState) {
    super("Date");
    this.filterState = filterState;
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? filterState.getFilter().getFormat().format(info.getDate()) : null;
  }
}

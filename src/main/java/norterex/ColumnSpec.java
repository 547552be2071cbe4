package norterex;

import org.jetbrains.annotations.NotNull;

/** The title of a table column and whether the table can be sorted by it. */
public final class ColumnSpec {
  @NotNull
  private final String title;
  private final boolean sortable;

  public ColumnSpec(@NotNull String title, boolean sortable) {
    this.title = title;
    this.sortable = sortable;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  public boolean isSortable() {
    return sortable;
  }
}

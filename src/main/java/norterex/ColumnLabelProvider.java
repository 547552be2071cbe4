package norterex;

import org.jetbrains.annotations.NotNull;

/** The text a table column shows for each of its elements, under the column's title. */
public abstract class ColumnLabelProvider {
  private final String title;

  protected ColumnLabelProvider(@NotNull String title) {
    this.title = title;
  }

  @NotNull
  public String getTitle() {
    return title;
  }

  public abstract String getText(Object element);
}

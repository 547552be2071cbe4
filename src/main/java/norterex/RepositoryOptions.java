package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/** The preferences of the text components: whether the compare views ignore whitespace and the tab width they show. */
public final class RepositoryOptions extends PreferenceStore {
  private static final String IGNORE_WHITESPACE = "ignoreWhitespace";
  private static final String TAB_WIDTH = "tabWidth";
  private static final int DEFAULT_TAB_WIDTH = 4;

  public RepositoryOptions(@NotNull File file) {
    super(file);
  }

  @NotNull
  public ViewModel getViewModel() {
    return () -> new DiffViewOptions(getBoolean(IGNORE_WHITESPACE, false));
  }

  public int getCount() {
    final int width = getInt(TAB_WIDTH, DEFAULT_TAB_WIDTH);
    return width > 0 ? width : DEFAULT_TAB_WIDTH;
  }
}

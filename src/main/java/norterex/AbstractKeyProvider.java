package norterex;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the table row whose key holds the text typed into the table; the keys of the rows are kept in a model. */
public abstract class AbstractKeyProvider {
  private static final int TYPING_PAUSE = 1000;

  private final boolean caseSensitive;
  private final StringBuilder typed = new StringBuilder();
  @Nullable
  private TableModel model;
  private int lastTime;

  protected AbstractKeyProvider(boolean caseSensitive) {
    this.caseSensitive = caseSensitive;
  }

  @NotNull
  protected abstract TableModel createModel();

  @Nullable
  protected abstract String buildKey(Object row);

  /** The index of the first row from start on whose key holds the text typed so far, -1 if none. */
  public final int findNext(@NotNull List rows, int start, char character, int time) {
    if (typed.length() > 0 && (time - lastTime) > TYPING_PAUSE) {
      typed.setLength(0);
    }
    lastTime = time;
    typed.append(character);
    if (model == null) {
      model = createModel();
    }
    final String text = caseSensitive ? typed.toString() : typed.toString().toLowerCase(Locale.ROOT);
    final int first = typed.length() > 1 ? 0 : 1;
    for (int i = first; i < rows.size() + first; i++) {
      final int index = (start + i) % rows.size();
      final String key = model.getKey(rows.get(index), this);
      if (key != null && model.matches(caseSensitive ? key : key.toLowerCase(Locale.ROOT), text)) {
        return index;
      }
    }
    return -1;
  }

  /** How a key provider's model matches typed text against a key. */
  public enum TableDefaults {
    DEFAULT
  }

  /** The keys of the rows a key provider has seen. */
  public abstract static class TableModel {
    @Nullable
    abstract String getKey(@NotNull Object row, @NotNull AbstractKeyProvider provider);

    abstract boolean matches(@NotNull String key, @NotNull String text);
  }

  /** Keeps the key of each row as long as the row lives; a key matches when it holds the typed text. */
  public static class ListTableModel extends TableModel {
    private final Map<Object, String> keys = new WeakHashMap<>();
    private final TableDefaults defaults;

    public ListTableModel(@NotNull TableDefaults defaults) {
      this.defaults = defaults;
    }

    @Nullable
    @Override
    String getKey(@NotNull Object row, @NotNull AbstractKeyProvider provider) {
      if (!keys.containsKey(row)) {
        keys.put(row, provider.buildKey(row));
      }
      return keys.get(row);
    }

    @Override
    boolean matches(@NotNull String key, @NotNull String text) {
      return defaults == TableDefaults.DEFAULT && key.contains(text);
    }
  }
}

/*
 * Wraps a log window's commit table. Locking disables the table, and each table selection event
 * makes the nested Selection update every handler added to it. Selection reports the location
 * given at construction.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The commit table of a log window: locked while a job runs, and the selection its actions work on. */
public final class LogMainPanel {
  @NotNull
  private final Table table;
  @NotNull
  private final Selection selection;
  private boolean locked;

  public LogMainPanel(@NotNull Table table, @NotNull Location location) {
    this.table = table;
    this.selection = new Selection(location);
    table.addListener(SWT.Selection, event -> selection.fireChanged());
  }

  public boolean isLocked() {
    return locked;
  }

  /**
   * The flag is recorded even after the table is disposed; only the enabling is skipped then.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
    if (!table.isDisposed()) {
      table.setEnabled(!locked);
    }
  }

  @NotNull
  public LogSelection getSelection() {
    return selection;
  }

  void fireSelectionChanged() {
    selection.fireChanged();
  }

  private static final class Selection implements LogSelection {
    @NotNull
    private final Location location;
    private final List<ContentComponent> handlers = new ArrayList<ContentComponent>();

    Selection(@NotNull Location location) {
      this.location = location;
    }

    @Override
    public void addHandler(@NotNull ContentComponent handler) {
      // The handler is updated at once so its state matches the current selection before any
      // selection event arrives.
      handlers.add(handler);
      handler.update();
    }

    @Nullable
    @Override
    public CommitRow getCommit(boolean includeVirtual) {
      return null;
    }

    @NotNull
    @Override
    public Location getLocation() {
      return location;
    }

    /**
     * Handlers are updated in the order they were added.
     */
    void fireChanged() {
      for (ContentComponent handler : handlers) {
        handler.update();
      }
    }
  }
}

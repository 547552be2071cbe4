/*
 * Adapts the log window's filter composite to ViewHost so view actions can show and hide it. Every
 * key maps to the same filter control, register only makes the action update itself, and the
 * container callback flips the filter's layout exclusion. Services the graph lacks return null or
 * an empty set, or throw UnsupportedOperationException for the runner, callback, history and ref
 * selection, remote model and snapshot, so callers must not ask for those.
 */
package norterex;

import java.util.Set;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The host of the log window's commit graph for the actions that show or hide its parts: its filter field. */
final class LogViewHost implements ViewHost {
  /**
   * The key for the filter; getControlFor ignores the key it is given and always returns the
   * filter.
   */
  static final ViewKey FILTER = new ViewKey("filter");

  @NotNull
  private final OwnerWindow owner;
  @NotNull
  private final Composite filter;

  LogViewHost(@NotNull OwnerWindow owner, @NotNull Composite filter) {
    this.owner = owner;
    this.filter = filter;
  }

  @Override
  public void register(@NotNull ContentComponent action) {
    // Nothing is stored; the action only recomputes its state once.
    action.update();
  }

  @NotNull
  @Override
  public OwnerWindow getOwner() {
    return owner;
  }

  @NotNull
  @Override
  public Control getControlFor(@NotNull ViewKey key) {
    return filter;
  }

  /** Shown, the filter takes its row above the graph and the focus; hidden, it takes no room. */
  @NotNull
  @Override
  public Container getContainer() {
    return expanded -> {
      ((GridData) filter.getLayoutData()).exclude = !expanded;
      // The layout data must be GridData; its exclude flag makes GridLayout give the filter no
      // room, and laying out the parent again makes the row appear or collapse.
      filter.getParent().layout(true);
      if (expanded) {
        // Focus goes to the filter's first child, so a shown filter needs at least one child or
        // this throws.
        filter.getChildren()[0].setFocus();
      }
    };
  }

  @NotNull
  @Override
  public Selections getSelectionSource() {
    // The selection source always yields null: the graph offers no selection through this host.
    return () -> null;
  }

  @NotNull
  @Override
  public Runner getRunner() {
    throw new UnsupportedOperationException("The commit graph runs no operations of its own.");
  }

  @NotNull
  @Override
  public Callback getCallback() {
    throw new UnsupportedOperationException("The commit graph runs no operations of its own.");
  }

  @Override
  public void showMessage(@NotNull String message) {
    Dialogs.showInfo("Log", message, null, true, owner);
  }

  @Nullable
  @Override
  public RepositoryItem getRepositoryItem() {
    // Null where the interface allows it, unlike the getters below that throw.
    return null;
  }

  @NotNull
  @Override
  public HistorySelection getHistorySelection() {
    throw new UnsupportedOperationException("The commit graph has no history selection.");
  }

  @Nullable
  @Override
  public RepositoryPanel getRepositoryPanel() {
    return null;
  }

  @NotNull
  @Override
  public RemoteModel getRemoteModel() {
    throw new UnsupportedOperationException("The commit graph has no remotes.");
  }

  @NotNull
  @Override
  public RefSelection getRefSelection() {
    throw new UnsupportedOperationException("The commit graph has no ref selection of its own.");
  }

  @NotNull
  @Override
  public RepositorySnapshot getSnapshot() {
    throw new UnsupportedOperationException("The commit graph has no repository snapshot.");
  }

  @NotNull
  @Override
  public Set getRepositories() {
    // An empty set, so callers iterating the repositories do nothing.
    return java.util.Collections.emptySet();
  }
}

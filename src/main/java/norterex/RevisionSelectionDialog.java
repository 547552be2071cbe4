/*
 * The panel builds an SWT table with name and revision columns. initialize starts a daemon thread
 * that runs the source's load task once, and PanelLoadListener hands the loaded branches back to
 * the UI thread, where setItems refills the table and calls selectionChanged. Each selection
 * change re-enables the buttons and fires the registered change listeners. validate passes the
 * selected items to the subclass hook, and OK goes through onApply so subclasses can act before
 * the base OK handling.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A dialog to choose among the branches and tags of a repository, loaded in the background; OK is usable while the selection validates.
abstract class RevisionSelectionDialog extends BaseDialog {

  @NotNull
  private final RevisionSource source;
  @NotNull
  private final RevisionDialogContext context;
  @NotNull
  private final RevisionPanel panel;
  private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

  protected RevisionSelectionDialog(@NotNull RevisionSource source, @NotNull String title, @Nullable String description, @Nullable Image image,
                                    @NotNull RevisionDialogContext context, @Nullable RevisionItem initialSelection, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, title, description, image, owner);
    this.source = source;
    this.context = context;
    this.panel = new RevisionPanel(this, initialSelection);
  }

  /**
   * Hook for subclasses; by default any selection passes, and throwing ValidationException rejects
   * it.
   */
  protected void validate(@NotNull SelectionValidator validator) throws ValidationException {
  }

  @Override
  protected final void validate() throws ValidationException {
    // Each validation sees a fresh snapshot of the selected items, which is empty before the table
    // exists.
    validate(new SelectionValidator(panel.getSelectedItems()));
  }

  protected final void setMessage(@Nullable String message) {
    setDescription(message);
  }

  @NotNull
  protected final RevisionPanel getPanel() {
    return panel;
  }

  @NotNull
  protected final Composite createRevisionPanel(@NotNull Composite parent) {
    return panel.create(parent);
  }

  protected final void addListener(@NotNull ChangeListener listener) {
    listeners.add(listener);
  }

  /**
   * Subclasses override this to act on the selection; calling super.onApply completes the base
   * dialog's OK.
   */
  protected void onApply() {
    super.onOk();
  }

  @Override
  protected final void onOk() {
    // Final so that every OK, including a double-click in the table, passes through onApply.
    onApply();
  }

  /**
   * Called on a user selection in the table and after each reload of the items.
   */
  private void selectionChanged() {
    enableButtons();
    for (final ChangeListener listener : listeners) {
      listener.fire();
    }
  }

  // The table of the branches and tags.
  static final class RevisionPanel {
    private final RevisionSelectionDialog dialog;
    @Nullable
    private final RevisionItem initialSelection;
    /**
     * Holds the rows of the table in the same order, so a table index maps directly to
     * items.get(index).
     */
    private final List<RevisionItem> items = new ArrayList<RevisionItem>();
    /**
     * Null until create runs; getSelectedItems and fill treat a null or disposed table as having
     * no rows.
     */
    @Nullable
    private Table table;
    /**
     * Guards initialize so the load starts at most once per panel.
     */
    private boolean initialized;

    private RevisionPanel(@NotNull RevisionSelectionDialog dialog, @Nullable RevisionItem initialSelection) {
      this.dialog = dialog;
      this.initialSelection = initialSelection;
    }

    @NotNull
    private Composite create(@NotNull Composite parent) {
      final Composite composite = new Composite(parent, SWT.NONE);
      final org.eclipse.swt.layout.GridLayout layout = new org.eclipse.swt.layout.GridLayout();
      layout.marginWidth = 0;
      layout.marginHeight = 0;
      composite.setLayout(layout);
      // SWT.SINGLE limits the selection to one row, so getSelectedItems yields at most one item.
      final Table revisionTable = new Table(composite, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
      // the revisions load after the dialog is laid out: room for several of them
      final org.eclipse.swt.layout.GridData tableData = new org.eclipse.swt.layout.GridData(SWT.FILL, SWT.FILL, true, true);
      // For example, an item height of 20 pixels gives a 160-pixel height hint.
      tableData.heightHint = revisionTable.getItemHeight() * 8;
      revisionTable.setLayoutData(tableData);
      revisionTable.setHeaderVisible(true);
      for (final String title : new String[]{"Name", "Revision"}) {
        final TableColumn column = new TableColumn(revisionTable, SWT.NONE);
        column.setText(title);
        column.setWidth(250);
      }
      revisionTable.addListener(SWT.Selection, event -> dialog.selectionChanged());
      // A double-click or Enter on a single selected row acts like OK.
      revisionTable.addListener(SWT.DefaultSelection, event -> {
        if (getSelectedItems().size() == 1) {
          dialog.onOk();
        }
      });
      table = revisionTable;
      // Fills at once, since items may have arrived through setItems before the table was created,
      // when fill had nothing to draw into.
      fill();
      return composite;
    }

    void initialize() {
      if (initialized) {
        return;
      }
      initialized = true;
      // The listener holds this panel, so loaded results come back to setItems.
      final BackgroundTask task = dialog.source.createLoadTask(dialog.context, new PanelLoadListener(this));
      // The load runs off the UI thread with no cancellation; as a daemon thread it does not keep
      // the JVM alive if it is still loading.
      final Thread thread = new Thread(() -> task.run(CancellationChecker.NONE), task.getName());
      thread.setDaemon(true);
      thread.start();
    }

    @Nullable
    Object getSelection() {
      final List<RevisionItem> selected = getSelectedItems();
      // Null unless exactly one row is selected.
      return selected.size() == 1 ? selected.get(0) : null;
    }

    @NotNull
    List<RevisionItem> getSelectedItems() {
      if (table == null || table.isDisposed()) {
        return Collections.emptyList();
      }
      final List<RevisionItem> selected = new ArrayList<RevisionItem>();
      for (final int index : table.getSelectionIndices()) {
        // Valid because fill creates one row per item in list order, so indices of the table and
        // the list match.
        selected.add(items.get(index));
      }
      return selected;
    }

    private void setItems(@NotNull List<RevisionItem> revisions) {
      items.clear();
      items.addAll(revisions);
      fill();
      // Notifies after refilling, because fill may have selected a row programmatically, and SWT
      // does not report that as a selection event.
      dialog.selectionChanged();
    }

    private void fill() {
      if (table == null || table.isDisposed()) {
        return;
      }
      // Clears the old rows so a reload does not duplicate them.
      table.removeAll();
      for (final RevisionItem item : items) {
        final TableItem row = new TableItem(table, SWT.NONE);
        row.setText(new String[]{item.getName(), item.getLabel()});
        // With an initial selection, the row with the same name is selected; without one, the
        // current revision is. Because && binds tighter than ||, each side is one case, and if
        // several rows match, the last one stays selected.
        if (initialSelection != null && initialSelection.getName().equals(item.getName()) || initialSelection == null && item.isCurrent()) {
          table.setSelection(row);
        }
      }
    }
  }

  private static final class PanelLoadListener implements LoadListener<BranchesAndShelves> {
    private final RevisionPanel panel;

    private PanelLoadListener(@NotNull RevisionPanel panel) {
      this.panel = panel;
    }

    @Override
    public boolean isDisposed() {
      // Reports disposed only once a created table has been disposed; before create it is false,
      // so the load still proceeds.
      return panel.table != null && panel.table.isDisposed();
    }

    @Override
    public void setResult(@NotNull Location location, BranchesAndShelves result) {
      final List<RevisionItem> revisions = new ArrayList<RevisionItem>();
      for (final Object item : result.getBranches()) {
        // Each branch is expected to be a RevisionItem; the cast fails for any other element.
        revisions.add((RevisionItem)item);
      }
      // setResult runs on the loading thread, so the finished list is handed to the UI thread,
      // which alone may touch the table.
      GuiTheme.asyncExec(() -> panel.setItems(revisions));
    }

    @Override
    public void setLoading(boolean loading) {
    }
  }
}

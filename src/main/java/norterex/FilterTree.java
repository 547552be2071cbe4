/*
 * Shows the items of an ItemCollection as a flat list in an SWT dialog with Open, Rename, Delete
 * and Close buttons. The shell is built on the first setPosition call. fill() rebuilds the rows
 * from the collection and records in rows which item each node stands for, so selection, buttons
 * and actions all resolve back to items. Subclasses decide which items may be opened or deleted
 * through accepts(), and what opening does through runFor(), which gets close() as its callback.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.common.gui.ProjectManagerView;

/** The project manager window: a tree of the items, opening, renaming or deleting the selected one. */
public abstract class FilterTree<T extends ProjectNode> implements ManagedDialog {
  @NotNull
  private final ItemCollection<T> items;
  @NotNull
  private final NodePainterFactory<ProjectTreeNode> factory;
  @NotNull
  private final OwnerWindow owner;
  /**
   * Node-to-item index for the current rows; rebuilt by every fill() and read by
   * getSelectedItem().
   */
  private final Map<TreeNode, T> rows = new HashMap<>();
  @Nullable
  private ProjectManagerView view;
  /**
   * Null until createShell(); tree, painter and the buttons are created along with it.
   */
  private Shell shell;
  private ItemTree tree;
  private NodePainter<ProjectTreeNode> painter;
  private Button openButton;
  private Button renameButton;
  private Button deleteButton;
  private boolean closing;

  protected FilterTree(@NotNull ItemCollection<T> items, @NotNull NodePainterFactory<ProjectTreeNode> factory, @NotNull OwnerWindow owner) {
    this.items = items;
    this.factory = factory;
    this.owner = owner;
  }

  protected abstract boolean accepts(@NotNull T item);

  protected abstract void runFor(@NotNull T item, @NotNull Runnable callback);

  public final void bindView(@NotNull ProjectManagerView view) {
    this.view = view;
  }

  /**
   * Creates the dialog on first use. With DEFAULT and a live owner shell, the dialog is centered
   * over the owner: an owner at x 100 with width 1000 and a dialog 560 wide give x = 100 + (1000 -
   * 560) / 2 = 320. Other positions keep the current location.
   */
  public final void setPosition(@NotNull ViewPosition position) {
    if (shell == null) {
      createShell();
    }
    final Shell parent = owner.getShell();
    if (position == ViewPosition.DEFAULT && parent != null && !parent.isDisposed()) {
      final Rectangle bounds = parent.getBounds();
      final Point size = shell.getSize();
      shell.setLocation(bounds.x + (bounds.width - size.x) / 2, bounds.y + (bounds.height - size.y) / 2);
    }
    shell.open();
    tree.focus();
  }

  public final void close() {
    // Raised before disposing, so isClosing() is true even when no shell was ever built.
    closing = true;
    if (shell != null && !shell.isDisposed()) {
      shell.dispose();
    }
  }

  @Nullable
  @Override
  public final OwnerWindow getOwnerWindow() {
    return owner;
  }

  @Override
  public final boolean isShowing() {
    return shell != null && !shell.isDisposed() && shell.isVisible();
  }

  @Override
  public final boolean isClosing() {
    return closing;
  }

  private void createShell() {
    final Shell parent = owner.getShell();
    final int style = SWT.DIALOG_TRIM | SWT.RESIZE;
    // Parented to the owner's shell when it is live, otherwise a top-level shell on the current
    // display; must run on the SWT UI thread.
    shell = parent != null && !parent.isDisposed() ? new Shell(parent, style) : new Shell(Display.getCurrent(), style);
    shell.setText(ProjectNames.getLabel());
    shell.setLayout(new GridLayout(1, false));
    // The dispose hook is added only when the owner accepted the dialog, so the owner hears of
    // closing only for dialogs it registered.
    if (owner.dialogOpened(this)) {
      shell.addListener(SWT.Dispose, event -> owner.dialogClosed(this));
    }
    shell.addListener(SWT.Dispose, event -> closing = true);

    tree = new ItemTree(shell);
    painter = factory.create(tree);
    tree.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    tree.setRootVisible(false);
    tree.addChangeListener(this::enableButtons);
    // Double-click or Enter on a row opens it, like the Open button.
    tree.getTree().addListener(SWT.DefaultSelection, event -> open());

    final Composite buttons = new Composite(shell, SWT.NONE);
    buttons.setLayout(new GridLayout(4, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    openButton = createButton(buttons, "Open", this::open);
    renameButton = createButton(buttons, "Rename", this::rename);
    deleteButton = createButton(buttons, "Delete", this::delete);
    createButton(buttons, "Close", this::close);
    shell.setDefaultButton(openButton);

    // fill() runs after the buttons exist, because it ends in enableButtons(), which touches all
    // three.
    fill();
    shell.setSize(560, 360);
  }

  @NotNull
  private static Button createButton(@NotNull Composite parent, @NotNull String text, @NotNull Runnable action) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(text);
    button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    button.addListener(SWT.Selection, event -> action.run());
    return button;
  }

  private void fill() {
    // Read before rows is cleared, since the lookup needs the old rows; the new row for the same
    // object, compared by identity, is selected again.
    final T selected = getSelectedItem();
    rows.clear();
    final ProjectTreeNode root = new ProjectTreeNode(null, null);
    TreeNode selectedRow = null;
    for (T item : items.getItems()) {
      final ProjectTreeNode row = new ProjectTreeNode(root, new ItemValue(new ProjectRecord(item), null, null));
      rows.put(row, item);
      if (item == selected) {
        selectedRow = row;
      }
    }
    tree.setRoot(root);
    painter.onRefresh(tree);
    if (selectedRow != null) {
      tree.select(selectedRow);
    } else {
      // When the item is gone, for example just deleted, the tree picks its default selection.
      tree.selectDefault();
    }
    enableButtons();
  }

  @Nullable
  private T getSelectedItem() {
    if (tree == null) {
      return null;
    }
    final TreeNode node = tree.getSingleSelection();
    return node != null ? rows.get(node) : null;
  }

  private void enableButtons() {
    final T item = getSelectedItem();
    // Rename works on any item; Open and Delete work only on items that accepts() allows.
    openButton.setEnabled(item != null && accepts(item));
    renameButton.setEnabled(item != null);
    deleteButton.setEnabled(item != null && accepts(item));
  }

  private void open() {
    final T item = getSelectedItem();
    // Checked again because the DefaultSelection event reaches here whatever the buttons' state.
    if (item == null || !accepts(item)) {
      return;
    }
    // The dialog closes only when runFor invokes the callback.
    runFor(item, this::close);
  }

  private void rename() {
    final T item = getSelectedItem();
    if (item == null) {
      return;
    }
    // A modal child of the manager shell, centered over it with the same formula as setPosition.
    final Shell dialog = new Shell(shell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
    dialog.setText("Rename Project");
    dialog.setLayout(new GridLayout(2, false));
    new Label(dialog, SWT.NONE).setText("Name:");
    final Text field = new Text(dialog, SWT.BORDER);
    field.setText(item.getName());
    field.selectAll();
    final GridData fieldData = new GridData(SWT.FILL, SWT.CENTER, true, false);
    fieldData.widthHint = 300;
    field.setLayoutData(fieldData);
    final Composite buttons = new Composite(dialog, SWT.NONE);
    buttons.setLayout(new GridLayout(2, true));
    buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
    final Button ok = createButton(buttons, "Rename", () -> {
      final String name = field.getText().trim();
      // An empty or blank name is ignored and the dialog stays open.
      if (name.isEmpty()) {
        return;
      }
      dialog.dispose();
      item.setName(name);
      // Rebuilding the rows shows the new name and, since the item object is the same, keeps it
      // selected.
      fill();
    });
    createButton(buttons, Strings2.getCancel(), dialog::dispose);
    dialog.setDefaultButton(ok);
    dialog.pack();
    final Rectangle bounds = shell.getBounds();
    final Point size = dialog.getSize();
    dialog.setLocation(bounds.x + (bounds.width - size.x) / 2, bounds.y + (bounds.height - size.y) / 2);
    dialog.open();
  }

  private void delete() {
    final T item = getSelectedItem();
    if (item == null || !accepts(item)) {
      return;
    }
    // The rows are rebuilt from the collection, so the deleted item's row disappears and the
    // default selection takes over.
    items.remove(item);
    fill();
  }

  /**
   * Routes measuring, erasing, painting and item setup to the painter; the casts hold because
   * fill() builds only ProjectTreeNode nodes.
   */
  private final class ItemTree extends NodeTree {
    ItemTree(@NotNull Composite parent) {
      super(parent, true, true, false, new Point(460, 280));
      setEventHandler(new NodeEventHandler() {
        @Override
        public void measureItem(@NotNull TreeNode node, @NotNull Event event) {
          painter.measureItem((ProjectTreeNode)node, event);
        }

        @Override
        public void eraseItem(@NotNull TreeNode node, @NotNull Event event) {
          painter.clearForegroundFlag((ProjectTreeNode)node, event);
        }

        @Override
        public void paintItem(@NotNull TreeNode node, @NotNull Event event) {
          painter.paintItem((ProjectTreeNode)node, event);
        }

        @Override
        public void updateItem(@NotNull TreeNode node, @NotNull TreeItem item) {
          painter.onItemCreated((ProjectTreeNode)node, item);
          item.setText(painter.getItemText((ProjectTreeNode)node, false));
        }
      });
    }

    @Override
    public void fillMenu(Menu menu) {
      this.tree.setMenu(menu);
    }

    @Override
    protected void onBatchStart() {
      setRedraw(false);
    }

    @Override
    protected void onBatchEnd() {
      setRedraw(true);
    }

    @Override
    protected Integer getSortOrder(TreeNode node) {
      // The GC holds a native resource, so it is disposed in finally even if the painter throws.
      final GC gc = new GC(this.tree);
      try {
        return painter.computeWidth(gc, (ProjectTreeNode)node, this.tree);
      } finally {
        gc.dispose();
      }
    }
  }
}

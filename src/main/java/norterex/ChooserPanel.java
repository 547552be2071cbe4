/*
 * Holds the file items that passed the last filter and builds the table control that shows a
 * snapshot's files and directories. update reads the table field, so createControl or
 * createControlPassive must run before it. update refills the accepted set, hands the table the
 * full unfiltered list and then tells the listener. getSelection turns the accepted items into a
 * path-keyed set of their nodes. The interactive build adds a selection model, a refresh callback
 * and a context menu on top of the columns and sorting that both variants set up.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ChangeListener;
import com.miratra.shared.gui.ControlSet;

public final class ChooserPanel {
  /**
   * Only items accepted by the filter in the last update call; the table itself is given every
   * file and directory.
   */
  final Set items;
  final FileImageProvider model;
  /**
   * Stays null until a control is built; each build replaces it, so update feeds the most recently
   * built table.
   */
  SelectionSource table;
  private ChangeListener listener;

  public ChooserPanel(@NotNull FileImageProvider fileModel) {
    items = new HashSet();
    model = fileModel;
  }

  public void setListener(@NotNull ChangeListener changeListener) {
    listener = changeListener;
  }

  public boolean isEmpty() {
    return items.isEmpty();
  }

  @NotNull
  public PathKeyedSet getSelection() {
    // The result is built from the accepted items, not from what the table highlights, and a new
    // set is made on each call.
    PathKeyedSet pathKeyedSet = new PathKeyedSet();
    Iterator iterator = items.iterator();
    while (iterator.hasNext()) {
      FileItem itemImpl = (FileItem) iterator.next();
      pathKeyedSet.add(itemImpl.getNode());
    }
    return pathKeyedSet;
  }

  public void update(FileSnapshot fileSnapshot, FileFilter fileFilter) {
    List tmpFiles = new ArrayList();
    // Files come first, then directories, which is the order the table receives them in.
    tmpFiles.addAll(fileSnapshot.getFiles());
    tmpFiles.addAll(fileSnapshot.getDirectories());

    // Clearing first means items missing from the new snapshot, or now rejected by the filter,
    // drop out of the accepted set.
    items.clear();
    Iterator it = tmpFiles.iterator();
    while (it.hasNext()) {
      FileItem item = (FileItem) it.next();

      if (fileFilter.accepts(item))
        items.add(item);
    }
    // The table receives all entries, including those the filter rejected.
    table.setItems(tmpFiles);

    // Listeners hear of the change only after both the accepted set and the table are up to date.
    notifyChanged();
  }

  @NotNull
  public Control createControl(int minHeight, int prefWidth, FileListener columnHeaderAction,
                               @NotNull Composite parent) {
    return buildControl(minHeight, prefWidth, columnHeaderAction, parent, true);
  }

  public Control createControlPassive(int minHeight, int prefWidth, FileListener columnHeaderAction,
                                      @NotNull Composite parent) {
    return buildControl(minHeight, prefWidth, columnHeaderAction, parent, false);
  }

  @NotNull
  private Control buildControl(int minHeight, int prefWidth, FileListener columnHeaderAction,
                               @NotNull Composite parent, boolean interactive) {
    table = new SelectionSource(true, parent);

    TextMetrics model2;
    // Only the interactive variant attaches the selection model and refresh callback; the passive
    // one leaves model2 null, which also skips the menu block below.
    if (interactive) {
      model2 = new FileSelectionModel(this);
      table.setMetrics(model2);
      table.addRefreshCallback(new RefreshCallback4(this));
    } else {
      model2 = null;
    }

    String localeKey = "Name";
    table.addColumn(new FileColumn(this, localeKey));
    String localeKey2 = "Directory";
    table.addColumn(new FileTypeColumn(this, localeKey2));

    table.setHeaderVisible(false);
    table.setSize(3, prefWidth);

    // Rows are sorted first by the Directory column, then by Name.
    ColumnSort[] initialSort = new ColumnSort[]{
        new ColumnSort("Directory", false),
        new ColumnSort("Name", false)
    };
    table.setSortColumns(initialSort);

    if (model2 != null) {
      // Each of the three created controls goes both into the table and into one shared menu,
      // which becomes the table's context menu.
      ControlSet controlSet = model2.createControls(table);
      MenuBuilder tableActionHandler = new MenuBuilder(false, table.getControl().getShell());
      applyTo(controlSet.getFirst(), tableActionHandler);
      applyTo(controlSet.getSecond(), tableActionHandler);
      applyTo(controlSet.getThird(), tableActionHandler);
      table.setMenu(tableActionHandler.build());
    }

    // The header action is optional; when null, no extra action is registered.
    if (columnHeaderAction != null)
      table.addAction(new SelectionAction2(this, columnHeaderAction));

    return table.getControl();
  }

  private void applyTo(ContentComponent component, MenuBuilder group) {
    table.addControl(component);
    group.addAction(component);
  }

  final void notifyChanged() {
    // Does nothing until setListener has been called.
    if (listener != null)
      listener.onChanged(this);
  }
}

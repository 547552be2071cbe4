/*
 * Declares what a commit list needs from its table: the SWT control and table, installing a menu,
 * menu host, busy indicator and content component, and registering listeners. It also covers
 * reading and setting items and the selection, moving the focus, and the calls that batch, apply
 * and repaint changes. Items and selected items are returned as Subscription lists, while setItems
 * and selectItems take raw collections.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.richtext.gui.BusyIndicator;
import com.miratra.richtext.gui.MenuHost;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The table a commit list shows its rows in: items, selection, focus, updates and the widgets around it. */
public interface CommitTableView extends TableComponent {
  @NotNull
  Control getControl();

  @NotNull
  Table getTable();

  boolean isDisposed();

  void setMinimumSize(@NotNull Point size);

  void setMenu(@NotNull Menu menu);

  void setMenuHost(@NotNull MenuHost menuHost);

  void setBusyIndicator(@NotNull BusyIndicator indicator);

  void setContentComponent(@Nullable ContentComponent component);

  void addTableListener(@NotNull Listener2 listener);

  void addChangeListener(@NotNull ViewChangeListener listener);

  @NotNull
  List<Subscription> getItems();

  void setItems(@NotNull List items);

  int getItemCount();

  @Nullable
  Object getSelectedItem();

  @NotNull
  List<Subscription> getSelectedItems();

  int getSelectionIndex();

  void selectFirst();

  void selectItem(@NotNull Subscription item);

  void selectItems(@NotNull Collection items);

  void focusItem(@NotNull Subscription item);

  void beginUpdate();

  void endUpdate();

  void applyPending();

  void contentChanged();

  void update();

  void redraw();
}

/*
 * Declares what callers need from a table of items: the SWT Table and its outer Control, its
 * preferred size and Section, column specs and a sorted flag, a menu, a default action and further
 * registered ContentComponent actions, selection listeners, the item list and refresh, and a drag
 * source. Selection is read back as a List of untyped items. Four methods take any Collection of
 * items to set, select, show, or select and show them.
 */
package norterex;

import java.util.Collection;
import java.util.List;

import com.miratra.richtext.gui.Section;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A table showing a list of items, one row each, with its actions, selection, drag source and drop target. */
public interface TableComponent {
  void configure();

  @NotNull
  Table getTable();

  @NotNull
  Control getControl();

  void setPreferredSize(@NotNull Point size);

  void setSection(@Nullable Section section);

  void setColumns(@NotNull ColumnSpec[] specs);

  @NotNull
  List<?> getColumns();

  boolean isSorted();

  void setMenu(@NotNull Menu menu);

  void setDefaultAction(@NotNull ContentComponent action);

  void registerAction(@NotNull ContentComponent action);

  void addSelectionListener(@NotNull Listener2 listener);

  void setInput(@NotNull List<?> items);

  void refresh();

  @NotNull
  List<?> getSelection();

  void setSelection(@NotNull Collection<?> items);

  void select(@NotNull Collection<?> items);

  void showItems(@NotNull Collection<?> items);

  void selectAndShow(@NotNull Collection<?> items);

  void addDragSource(int operations, @NotNull Transfer[] transfers, @NotNull DragSourceListener listener);
}

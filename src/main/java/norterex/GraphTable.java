package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The table of a log dialog: its commit rows, the selected ones, and listeners to its loading and selection. */
public interface GraphTable {
  @NotNull
  Control getControl();

  void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener);

  void addRowsListener(@NotNull Task listener);

  void addSelectionListener(@NotNull ChangeListener2 listener);

  @NotNull
  List getRows();

  @NotNull
  List getSelectedRows();

  void redraw();
}

/*
 * Contract for a folder tab: it creates its control under a parent, takes a current item, and
 * reacts to activation, deactivation, selection and refresh.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface FolderTab {
  void setItem(@NotNull ChangeListener currentItem);

  @NotNull
  Control createControl(@NotNull Composite parent);

  boolean hasPreferredSize();

  void onActivated();

  void onDeactivated();

  void setSelected(boolean isVisible);

  void refresh();
}

/*
 * Adapts a TabViewModel to the FolderTab contract. It builds an SWT tab folder and passes the
 * folder's tabs and the current item to a StateHolder through detach and attach calls, and it
 * forwards refresh requests to the TabsListener. A second view model, built from the input model's
 * factory, is attached on activation and detached on deactivation. Each selection change updates
 * that second model, but it updates the input model only when the tab becomes visible.
 */
package norterex;

import com.miratra.richtext.gui.SwtUtils;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.jetbrains.annotations.NotNull;

final class FolderTabsController implements FolderTab {
  @NotNull
  private final StateHolder stateHolder;
  @NotNull
  private final TabViewModel selectionState;
  @NotNull
  final TabViewModel model;
  @NotNull
  final TabsListener listener;

  FolderTabsController(TabViewModel input,
                                TabsListener callback) {
    model = input;
    listener = callback;
    stateHolder = new StateHolder(true);
    // Derived from the input model's factory, so model must be assigned before this line.
    selectionState = ViewModelFactory.create(model.getFactory());
  }

  @Override
  public void setItem(@NotNull ChangeListener currentItem) {
    stateHolder.detach(currentItem.getItem());
    stateHolder.attach(currentItem.getItem());
  }

  @NotNull
  @Override
  public Control createControl(@NotNull Composite parent) {
    TabFolder folder = SwtUtils.createTabFolder(parent);
    stateHolder.detach(SwtUtils.createTab(folder, TabTypes.top()));
    stateHolder.attach(SwtUtils.createTab(folder, TabTypes.bottom()));
    return folder;
  }

  @Override
  public boolean hasPreferredSize() {
    return true;
  }

  @Override
  public void onActivated() {
    stateHolder.attach(selectionState.getFactory());
  }

  @Override
  public void onDeactivated() {
    stateHolder.detach(selectionState.getFactory());
  }

  @Override
  public void setSelected(boolean isVisible) {
    selectionState.update();
    if (isVisible) {
      model.update();
    }
  }

  @Override
  public void refresh() {
    listener.refresh();
  }
}

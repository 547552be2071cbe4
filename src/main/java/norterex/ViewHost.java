package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The host of a view: its window, the controls of its parts and the container laying them out; the view's actions register with it. */
public interface ViewHost extends ActionContext {

  /** Lays out the parts of the view again once one is shown or hidden. */
  interface Container {
    void relayout(boolean expanded);
  }

  /** The selection of the view. */
  interface Selections {
    @Nullable
    ActiveSelection getActiveSelection();
  }

  @NotNull
  OwnerWindow getOwner();

  @NotNull
  Selections getSelectionSource();

  @NotNull
  Control getControlFor(@NotNull ViewKey key);

  @NotNull
  Container getContainer();
}

package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A view showing the differences of two texts side by side. */
public abstract class DiffView {
  @NotNull
  public abstract Control getControl();

  public abstract void refresh();
}

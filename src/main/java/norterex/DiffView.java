package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A view showing the differences of two texts side by side. */
public abstract class DiffView {
  @NotNull
  public abstract Control getControl();

  public abstract void refresh();

  /** The node (a file of a commit) whose changes the view shows, null when it shows plain texts. */
  @Nullable
  public abstract Object getCurrentNode();

  public abstract void scrollToLine(int line);
}

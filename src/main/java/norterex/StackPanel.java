package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** A panel that shows one of its children at a time. */
public final class StackPanel extends Composite {
  private final StackLayout layout = new StackLayout();

  public StackPanel(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(layout);
  }

  public void showControl(@NotNull Control control) {
    layout.topControl = control;
    layout();
  }
}

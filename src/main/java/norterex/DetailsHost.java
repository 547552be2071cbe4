package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** The area of the details view that shows one of its children at a time: the details, or the error label. */
public final class DetailsHost extends Composite {
  private final StackLayout stack = new StackLayout();

  public DetailsHost(@NotNull Composite parent) {
    super(parent, SWT.NONE);
    setLayout(stack);
  }

  public void setContent(@NotNull Control content) {
    stack.topControl = content;
    layout();
  }
}

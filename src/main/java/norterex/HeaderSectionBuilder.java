/*
 * Builds the commit header as a two-column row: a placeholder control from the owning panel on the
 * left, then the panel's body section with author, subject and date on the right.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class HeaderSectionBuilder implements com.miratra.richtext.gui.ControlFactory {
  final CommitDetailsPanel owner;

  HeaderSectionBuilder(CommitDetailsPanel owner) {
    this.owner = owner;
  }

  @NotNull
  public Control createControl(@NotNull Composite composite) {
    if (composite == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final Composite currentComposite = new Composite(composite, SWT.NONE);
    currentComposite.setLayout(new GridLayout(2, false));
    // The placeholder fills its cell vertically but takes no extra width, so all spare width goes
    // to the body section on its right.
    owner.createPlaceholder(currentComposite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
    owner.createBodySection(currentComposite).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    if (currentComposite == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return currentComposite;
  }

  /**
   * Casts and forwards to the Composite overload.
   */
  public Object createControl(Object composite) {
    return createControl((Composite) composite);
  }
}

/*
 * Builds the grid of SHA, parents and children by delegating to
 * CommitDetailsPanel.createInfoSection, so the labels it creates land in that panel's fields.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

class DetailsSectionBuilder implements com.miratra.richtext.gui.ControlFactory {
  final CommitDetailsPanel owner;

  DetailsSectionBuilder(CommitDetailsPanel owner) {
    this.owner = owner;
  }

  @NotNull
  public Control createControl(@NotNull Composite composite) {
    if (composite == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final Control control = owner.createInfoSection(composite);
    if (control == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return control;
  }

  /**
   * Untyped entry point that casts and forwards to the Composite overload, throwing
   * ClassCastException for any other argument.
   */
  public Object createControl(Object composite) {
    return createControl((Composite) composite);
  }
}

/*
 * Details panel whose top and bottom label hooks create plain SWT labels only when the owning
 * controller has labels enabled, and store each label in the controller's fields. Otherwise both
 * hooks return null and those fields stay unset. All other constructor arguments pass straight to
 * ChangesPanel.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LabelledDetailsPanel extends ChangesPanel {
  final DetailsPanelController owner;

  LabelledDetailsPanel(DetailsPanelController owner,
                       Composite parent,
                       boolean isControlVisible,
                       boolean isVisible,
                       boolean selected,
                       boolean x,
                       boolean b1,
                       ViewSettings settings,
                       @Nullable FocusProvider provider,
                       final ViewModelFactory context) {
    super(parent, isControlVisible, isVisible, selected, x, b1, settings, provider, context);
    this.owner = owner;
  }

  @Override
  @Nullable
  protected Control createTopLabel(@NotNull Composite parent) {
    // Assigning inside the expression makes the controller's field and the returned control the
    // same widget.
    return owner.labelsEnabled ? (owner.topLabel = new Label(parent, SWT.NONE)) : null;
  }

  @Override
  @Nullable
  protected Control createBottomLabel(@NotNull Composite parent) {
    return owner.labelsEnabled ? (owner.bottomLabel = new Label(parent, SWT.NONE)) : null;
  }
}

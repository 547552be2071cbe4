/*
 * A combo box of the branch naming dialog that shows its items by remote name and keeps a link to
 * that dialog.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/** The remote choice of the branch naming dialog. */
final class RemoteComboWidget extends ComboBase {
  final BranchNamingDialog owner;

  RemoteComboWidget(@NotNull BranchNamingDialog owner, @NotNull String label, @NotNull Composite parent) {
    super(label, parent);
    this.owner = owner;
  }

  @NotNull
  @Override
  protected String labelOf(@NotNull Object item) {
    // Every item must be a RemoteName; any other type fails here with a ClassCastException.
    return ((RemoteName) item).getName();
  }
}

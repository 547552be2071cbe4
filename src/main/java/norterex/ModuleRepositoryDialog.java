/*
 * Shows a single check box for fetching before the update, and relabels OK as Update. The box
 * starts checked. fetch takes the box's state only when saveSettings runs, so isFetch reports true
 * until then.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/** Asks whether an initialized submodule is updated to the commit its super repository records, and whether it fetches first. */
final class ModuleRepositoryDialog extends AbstractDialog {
  private Button fetchOption;
  /**
   * Defaults to fetching and seeds the check box each time the control is created.
   */
  private boolean fetch = true;

  ModuleRepositoryDialog(@NotNull OwnerWindow owner) {
    super(268437616, SubmoduleTexts.getPullSubmoduleTitle(),
          "The submodule's repository is present. Update it to the commit recorded in the super repository?", null, owner);
    getButtonBar().setOkText("Update");
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    fetchOption = new Button(parent, SWT.CHECK);
    fetchOption.setText("Fetch from the submodule's remote repository first");
    fetchOption.setSelection(fetch);
    // The check box is the dialog's whole control.
    return fetchOption;
  }

  @Override
  protected void saveSettings() {
    fetch = fetchOption.getSelection();
    super.saveSettings();
  }

  boolean isFetch() {
    return fetch;
  }
}

/*
 * Asks the user for the shelve extension's script in a file dialog, then passes that file and a
 * Runnable that shelves the selection to ShelveAction.runWithExtension. onConfirmed is the
 * AbstractTask hook this class overrides. Cancelling the dialog ends the task without touching the
 * repository.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.jetbrains.annotations.NotNull;

/** Once the user agreed to enable the shelve extension: asks for its 'hgshelve.py', enables it, then shelves the files. */
final class ShelveExtensionEnabler extends AbstractTask {
  @NotNull
  private final ShelveAction action;
  @NotNull
  private final OwnerWindow owner;
  @NotNull
  private final LocalRepository repository;
  @NotNull
  private final ActionSelection selection;

  ShelveExtensionEnabler(@NotNull ShelveAction action, @NotNull OwnerWindow owner, @NotNull LocalRepository repository,
                         @NotNull ActionSelection selection) {
    this.action = action;
    this.owner = owner;
    this.repository = repository;
    this.selection = selection;
  }

  @Override
  protected void onConfirmed() {
    final FileDialog dialog = new FileDialog(owner.getShell(), SWT.OPEN);
    dialog.setText(ShelveLabels.getTitle());
    // *.py comes first, so it is the initial filter; * lets a script with another name be picked.
    dialog.setFilterExtensions(new String[] {"*.py", "*"});
    dialog.setFileName("hgshelve.py");
    final String path = dialog.open();
    // open returns null when the dialog is cancelled, and nothing is enabled or shelved then.
    if (path == null) {
      return;
    }
    // The shelving is handed over as a Runnable rather than run here, so runWithExtension decides
    // when it runs.
    action.runWithExtension(repository, new File(path), () -> action.shelveFiles(selection, repository, owner));
  }
}

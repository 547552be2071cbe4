/*
 * Asks in a modal dialog for the remote branch name each repository should push to, and returns
 * only the names that differ from the prefilled ones. show moves itself onto the UI thread if
 * needed, builds one text field per repository filled in by trackedName, and runs the event loop
 * until the shell is disposed. Pressing Push checks every field; the first bad name is shown and
 * the dialog stays open, otherwise changed names go into the result map. Cancel or closing the
 * window gives null, and an empty map means every name was kept.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.miratra.richtext.gui.GuiTheme;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the remote branch each repository's commits are pushed to; a name other than the tracked one becomes a rename. */
final class BranchRenameDialog {
  private BranchRenameDialog() {
  }

  @Nullable
  static Map show(@NotNull Set repositories, @Nullable Shell parent, @NotNull OwnerWindow owner) {
    if (!GuiTheme.isUiThread()) {
      // Called off the UI thread, the method runs again on the UI thread and its result is passed
      // back.
      return (Map) GuiTheme.callInUi(() -> show(repositories, parent, owner));
    }
    final List<RepositoryInfo> infos = new ArrayList<>();
    for (Object repository : repositories) {
      // The set's elements must be RepositoryInfo; the list fixes their order, so field i belongs
      // to repository i.
      infos.add((RepositoryInfo) repository);
    }
    // A missing or disposed parent falls back to the owner window's shell.
    final Shell shell = new Shell(parent != null && !parent.isDisposed() ? parent : owner.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    shell.setText(PushTexts.pushTitle());
    shell.setLayout(new GridLayout(2, false));

    final Label hint = new Label(shell, SWT.WRAP);
    hint.setText("Push to the remote branches:");
    hint.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    final List<Text> fields = new ArrayList<>();
    for (RepositoryInfo info : infos) {
      new Label(shell, SWT.NONE).setText(info.getFile().getName() + ":");
      final Text field = new Text(shell, SWT.BORDER | SWT.SINGLE);
      field.setText(trackedName(info));
      final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
      data.widthHint = 250;
      field.setLayoutData(data);
      fields.add(field);
    }

    final Label error = new Label(shell, SWT.WRAP);
    error.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    final Map<RepositoryInfo, BranchRename> result = new LinkedHashMap<>();
    final boolean[] accepted = {false};
    final Button ok = new Button(shell, SWT.PUSH);
    ok.setText(PushTexts.pushTitle());
    ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
    ok.addListener(SWT.Selection, event -> {
      // Cleared on each press, so an earlier rejected attempt leaves no entries behind.
      result.clear();
      for (int i = 0; i < infos.size(); i++) {
        final String name = fields.get(i).getText().trim();
        // A blank field is rejected here; any other name goes through BranchNames.getNameError,
        // where null means the name is accepted.
        final String nameError = name.isEmpty() ? "Enter a branch name." : BranchNames.getNameError(name);
        if (nameError != null) {
          error.setText(infos.get(i).getFile().getName() + ": " + nameError);
          shell.layout(true);
          return;
        }
        // Only names that differ from the prefilled one are recorded, so an untouched field adds
        // nothing.
        if (!name.equals(trackedName(infos.get(i)))) {
          result.put(infos.get(i), new BranchRename(name));
        }
      }
      accepted[0] = true;
      shell.close();
    });
    final Button cancel = new Button(shell, SWT.PUSH);
    cancel.setText("Cancel");
    cancel.addListener(SWT.Selection, event -> shell.close());
    shell.setDefaultButton(ok);

    shell.pack();
    shell.open();
    final Display display = shell.getDisplay();
    // A local event loop that ends when Push or Cancel closes the shell or the user closes the
    // window.
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    return accepted[0] ? result : null;
  }

  @NotNull
  private static String trackedName(@NotNull RepositoryInfo info) {
    // Prefers the local name of a remote upstream; otherwise it uses the head's short name, or
    // master's when there is no head.
    final RefName2 upstream = info.getUpstreamBranch();
    if (upstream != null && upstream.isRemoteBranch()) {
      return upstream.getLocalName();
    }
    final RefName2 head = info.getHead();
    return head != null ? head.getShortName() : RefName2.MASTER.getShortName();
  }
}

/*
 * Shows a single URL field seeded with the remote's current URL, or left empty when there is none.
 * It keeps the trimmed text after every edit and refuses an empty URL. show runs the given task's
 * close handler with OK when the dialog is confirmed.
 */
package norterex;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the new URL of a remote of the repository. */
public final class EditRemoteDialog extends BaseDialog {
  @NotNull
  private String url;
  private Text urlText;

  public EditRemoteDialog(@Nullable Url url, @NotNull File repository, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, "Edit Remote", "Enter the URL of the remote repository of '" + repository.getName() + "'.", owner);
    this.url = url != null ? url.toText() : "";
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  public void show(@NotNull AbstractTask okTask) {
    // The task is told only of OK; no other close handler is set here.
    setOkTask(() -> okTask.onClosed(AbstractTask.OK));
    show(DialogMode.MODAL);
  }

  @Override
  protected Control createDialogArea(@NotNull Composite parent) {
    final Composite area = new Composite(parent, SWT.NONE);
    area.setLayout(new GridLayout(2, false));
    area.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    new Label(area, SWT.NONE).setText("URL:");
    urlText = new Text(area, SWT.BORDER | SWT.SINGLE);
    urlText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    urlText.setText(url);
    urlText.addListener(SWT.Modify, event -> {
      // The text is trimmed on every change, so "  " counts as empty and spaces around a pasted
      // URL never reach getUrl; enableButtons then re-evaluates the buttons.
      url = urlText.getText().trim();
      enableButtons();
    });
    return area;
  }

  @Override
  protected void validate() throws ValidationException {
    if (url.isEmpty()) {
      throw new ValidationException("Enter the URL.");
    }
  }
}

/*
 * Shows a modal dialog with three radio buttons for the merge mode. The first is paired with a
 * commit message field that starts as the pull request title. The mode starts from the
 * RemoteSettings and is written back to them on OK, when the message is also trimmed and stored.
 * setCompletionHandler both registers the OK task and opens the dialog, so all other setup must
 * come before it.
 */
package norterex;

import com.miratra.richtext.gui.DialogState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;

/** Asks how a pull request is to be merged: by the server with a commit message, locally, or closed as merged manually. */
final class MergePullRequestDialog extends BaseDialog {
  @NotNull
  private final RemoteSettings settings;
  @NotNull
  private final String title;
  @NotNull
  private MergeMode2 mergeMode;
  @NotNull
  private String commitMessage;
  private Text messageText;

  MergePullRequestDialog(@NotNull RepositoryInfo repository, @NotNull String title, @NotNull RemoteSettings settings, @NotNull OwnerWindow owner) {
    super(SWT.RESIZE, "Merge Pull Request", "Merge the pull request '" + title + "' into " + repository.getFile().getName() + ".", owner);
    this.settings = settings;
    this.title = title;
    this.mergeMode = settings.getMergeMode();
    // Starts as the title so getCommitMessage has a value even before OK.
    this.commitMessage = title;
    getButtonBar().setOkText("Merge");
  }

  /**
   * Only applies the given size state to the dialog.
   */
  public void setAdditionalMessage(@NotNull DialogState sizeState) {
    setSize(sizeState);
  }

  public void setCompletionHandler(@NotNull AbstractTask handler) {
    // The task reports OK to the handler. Cancelling never calls it.
    setOkTask(() -> handler.onClosed(AbstractTask.OK));
    show(DialogMode.MODAL);
  }

  @NotNull
  public MergeMode2 getMergeMode() {
    return mergeMode;
  }

  @NotNull
  public String getCommitMessage() {
    return commitMessage;
  }

  @Override
  protected Control createContents(@NotNull Composite parent) {
    final Composite panel = new Composite(parent, SWT.NONE);
    panel.setLayout(new GridLayout(1, false));

    createRadio(panel, "Merge on the server, with the commit message:", MergeMode2.SERVER);
    messageText = new Text(panel, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
    messageText.setText(title);
    final GridData textData = new GridData(SWT.FILL, SWT.FILL, true, true);
    textData.horizontalIndent = 20;
    textData.heightHint = 80;
    textData.widthHint = 400;
    messageText.setLayoutData(textData);
    // Each edit calls enableButtons so the buttons can follow the message as it is typed.
    messageText.addListener(SWT.Modify, event -> enableButtons());

    createRadio(panel, "Merge locally into the current branch", MergeMode2.LOCAL);
    createRadio(panel, "Close the pull request, it has been merged manually", MergeMode2.CLOSE);
    new Label(panel, SWT.NONE);
    // Must run after messageText exists, because updateEnablement dereferences it.
    updateEnablement();
    return panel;
  }

  @NotNull
  private Button createRadio(@NotNull Composite parent, @NotNull String text, @NotNull MergeMode2 mode) {
    final Button radio = new Button(parent, SWT.RADIO);
    radio.setText(text);
    // Preselects the radio that matches the mode taken from the settings.
    radio.setSelection(mergeMode == mode);
    radio.addListener(SWT.Selection, event -> {
      // SWT sends Selection to the radio being deselected too, so only the newly selected one
      // updates the mode.
      if (radio.getSelection()) {
        mergeMode = mode;
        updateEnablement();
      }
    });
    return radio;
  }

  private void updateEnablement() {
    // The message only matters for a server merge, so the field is disabled for LOCAL and CLOSE.
    messageText.setEnabled(mergeMode == MergeMode2.SERVER);
    enableButtons();
  }

  @Override
  protected void validate() throws ValidationException {
    // A message of only whitespace counts as empty. The other modes need no message at all.
    if (mergeMode == MergeMode2.SERVER && messageText != null && messageText.getText().trim().isEmpty()) {
      throw new ValidationException("Enter the commit message of the merge.");
    }
  }

  @Override
  protected void onOk() {
    // Stored whatever the mode, so for LOCAL or CLOSE it holds the text left in the disabled
    // field.
    commitMessage = messageText.getText().trim();
    settings.setMergeMode(mergeMode);
    super.onOk();
  }
}

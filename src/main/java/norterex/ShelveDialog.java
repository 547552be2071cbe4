/*
 * Dialog that collects a shelf name and an append flag. createControl builds the widgets, the OK
 * button is enabled only while the trimmed name is non-blank, and onApply copies the widget values
 * into fields that getName and isAppend return after the widgets are gone.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the name of the shelf that the changed files go to, showing the files selected. */
final class ShelveDialog extends CheckboxItem {
  @NotNull
  private final List selectedFiles;
  @Nullable
  private Text nameText;
  @Nullable
  private Button appendCheckBox;
  /**
   * The name stays empty, and append stays false, unless onApply runs.
   */
  @NotNull
  private String name = "";
  private boolean append;

  ShelveDialog(@NotNull List selectedFiles, @NotNull OwnerWindow owner) {
    super(SWT.DIALOG_TRIM | SWT.RESIZE, ShelveLabels.getTitle(), "Enter the name of the shelf to put the changes of the working copy to.", owner);
    this.selectedFiles = selectedFiles;
  }

  @NotNull
  @Override
  protected Control createControl(@NotNull Composite parent) {
    final Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    new Label(composite, SWT.NONE).setText("Name:");
    nameText = new Text(composite, SWT.BORDER | SWT.SINGLE);
    nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    nameText.addModifyListener(e -> validate());
    appendCheckBox = new Button(composite, SWT.CHECK);
    appendCheckBox.setText("Append to an existing shelf of this name");
    appendCheckBox.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
    // The file list is only added for a non-empty selection; each entry shows the file's
    // String.valueOf text.
    if (!selectedFiles.isEmpty()) {
      final Label filesLabel = new Label(composite, SWT.NONE);
      filesLabel.setText("Selected files:");
      filesLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
      final org.eclipse.swt.widgets.List filesList = new org.eclipse.swt.widgets.List(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
      for (Object file : selectedFiles) {
        filesList.add(String.valueOf(file));
      }
      final GridData filesData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
      // A fixed 120-pixel height hint, so a long file list scrolls instead of growing the dialog.
      filesData.heightHint = 120;
      filesList.setLayoutData(filesData);
    }
    return composite;
  }

  @Override
  protected void initData() {
    // Runs the first check, so OK starts disabled while the name field is empty.
    validate();
  }

  private void validate() {
    // Whitespace-only names count as empty, so "  " keeps OK disabled; a null nameText, before the
    // controls exist, also disables it.
    getOkButton().setEnabled(nameText != null && !nameText.getText().trim().isEmpty());
  }

  @Override
  protected void onApply() {
    // Stores the trimmed name, so " fix " becomes "fix".
    name = Assertions.notNull(nameText).getText().trim();
    append = Assertions.notNull(appendCheckBox).getSelection();
  }

  @NotNull
  public String getName() {
    return name;
  }

  public boolean isAppend() {
    return append;
  }
}

/*
 * Shows one name field and at least one confirming button, so buttons needs one or more entries.
 * Both confirming buttons go through confirm, which records the button index and the trimmed name
 * before closing; getName and getChoice therefore hold values only after a confirmation. validate
 * rejects empty names and, when gitName is set, names that BranchNames reports an error for.
 */
package norterex;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the name of a branch or bookmark (a new name of a branch); one of its buttons confirms it. */
final class RefNameDialog extends ValidatingDialog implements SettingsPanel {
  @NotNull
  private final String label;
  @Nullable
  private final String initialName;
  @NotNull
  private final String[] buttons;
  private final boolean gitName;
  private InputField nameField;
  private String name;
  private int choice;
  @Nullable
  private ContentComponent otherAction;

  RefNameDialog(@NotNull String title, @NotNull String hint, @NotNull String label, @Nullable String initialName, boolean gitName,
                @NotNull OwnerWindow owner, @NotNull String... buttons) {
    super(0, title, hint, DialogIcons.branch(), owner);
    this.label = label;
    this.initialName = initialName;
    this.gitName = gitName;
    this.buttons = buttons;
    setHeaderTitle(title);
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    final Composite composite = com.miratra.shared.gui.Layouts.createComposite(parent);
    nameField = new AccountTextField(label, false, composite);
    nameField.setText(initialName);
    // Binds the field's changes to validate, with this dialog passed as the SettingsPanel.
    getValidation().bind(nameField, this);
    final FormBuilder formBuilder = new FormBuilder(composite);
    formBuilder.addLabelColumn();
    formBuilder.addGapColumn();
    formBuilder.addFieldColumn();
    formBuilder.addRow();
    formBuilder.build();
    formBuilder.place(nameField, 0, 0);
    return composite;
  }

  @Override
  protected void createButtons(@NotNull ItemBuilder itemBuilder) {
    final ContentComponent okAction = getOkAction();
    okAction.setText(buttons[0]);
    final Button okButton = itemBuilder.addButton(okAction, Alignment.LEFT);
    // A second label adds a button that confirms with index 1. With a single label, otherAction
    // stays null.
    if (buttons.length > 1) {
      otherAction = new ContentComponent(buttons[1]) {
        @Override
        protected void execute() {
          confirm(1);
        }
      };
      itemBuilder.addButton(otherAction, Alignment.LEFT);
    }
    itemBuilder.addButton(getCancelAction(), Alignment.RIGHT);
    setDefaultButton(okButton);
  }

  @Override
  protected void setOkEnabled(boolean enabled) {
    // Keeps the second confirming button enabled in step with OK, so neither confirms while the
    // other is off.
    super.setOkEnabled(enabled);
    if (otherAction != null) {
      otherAction.setEnabled(enabled);
    }
  }

  @Override
  public void validate(@NotNull ChangeEvent event) throws ValidationException {
    // Whitespace-only input counts as empty. "  fix " is checked as "fix", the same trimmed text
    // that confirm stores.
    final String text = nameField.getText().trim();
    if (text.isEmpty()) {
      throw new ValidationException("Enter a name.");
    }
    // Without gitName, BranchNames is not consulted and only emptiness is checked.
    final String error = gitName ? BranchNames.getNameError(text) : null;
    if (error != null) {
      throw new ValidationException(error);
    }
  }

  @Override
  protected void okPressed() {
    confirm(0);
  }

  private void confirm(int button) {
    // choice and name are set before super.okPressed closes the dialog.
    choice = button;
    name = nameField.getText().trim();
    super.okPressed();
  }

  @NotNull
  String getName() {
    return name;
  }

  /** The index of the button that confirmed the name. */
  int getChoice() {
    return choice;
  }
}

/*
 * Dialog with a tag name field and an optional message field. The validation bound to the name
 * field rejects a trimmed name that is empty, or any name for which BranchNames.getNameError
 * returns an error; that error text becomes the message shown. okPressed copies the trimmed name
 * and the message text into fields before the base close runs. getTagName and getMessage therefore
 * give values only after OK has been pressed.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Asks for the name of a tag to add at a commit of the log, and its message (an annotated tag when given). */
final class AddTagDialog extends ValidatingDialog implements SettingsPanel {
  private InputField nameField;
  private InputField messageField;
  private String tagName;
  @Nullable
  private String message;

  AddTagDialog(@NotNull ObjectId2 commit, @NotNull OwnerWindow owner) {
    // The header shows the first seven characters of the commit's id string, so that string must
    // be at least seven characters long.
    super(0, "Add Tag", "Enter the name of the tag to add at " + commit.asString().substring(0, 7) + ".", Icons.getTagIcon(), owner);
    setHeaderTitle("Add Tag");
  }

  @NotNull
  @Override
  protected Control createContent(@NotNull Composite parent) {
    final Composite composite = com.miratra.shared.gui.Layouts.createComposite(parent);
    nameField = new AccountTextField("Tag", false, composite);
    messageField = new AccountTextField("Message", false, composite);
    // Validation is bound to the name field only; the message field is never checked.
    getValidation().bind(nameField, this);
    final FormBuilder formBuilder = new FormBuilder(composite);
    formBuilder.addLabelColumn();
    formBuilder.addGapColumn();
    formBuilder.addFieldColumn();
    formBuilder.addRow();
    formBuilder.addRow();
    formBuilder.build();
    formBuilder.place(nameField, 0, 0);
    formBuilder.place(messageField, 1, 0);
    return composite;
  }

  @Override
  protected void createButtons(@NotNull ItemBuilder itemBuilder) {
    final ContentComponent okAction = getOkAction();
    okAction.setText("Add Tag");
    // The OK action, relabelled Add Tag, is the default button on the left; Cancel goes on the
    // right.
    setDefaultButton(itemBuilder.addButton(okAction, Alignment.LEFT));
    itemBuilder.addButton(getCancelAction(), Alignment.RIGHT);
  }

  @Override
  public void validate(@NotNull ChangeEvent event) throws ValidationException {
    final String name = nameField.getText().trim();
    if (name.isEmpty()) {
      throw new ValidationException("Enter the name of the tag.");
    }
    final String error = BranchNames.getNameError(name);
    if (error != null) {
      throw new ValidationException(error);
    }
  }

  @Override
  protected void okPressed() {
    tagName = nameField.getText().trim();
    // May be null, as the field's annotation allows.
    message = messageField.getNonEmptyText();
    super.okPressed();
  }

  @NotNull
  String getTagName() {
    return tagName;
  }

  @Nullable
  String getMessage() {
    return message;
  }
}

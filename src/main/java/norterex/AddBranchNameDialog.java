/*
 * Concrete add-branch dialog whose name field is an editable combo pre-filled with the given
 * branch names. The field is both validated and read as the branch name.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

final class AddBranchNameDialog extends AddBranchDialog {
    public FontCombo nameField;
    final List branches;

    AddBranchNameDialog(final BranchNameValidator branchNameValidator, final ObjectId2 objectId2, final PreferenceStore settings, final OwnerWindow ownerWindow, final List branches) {
        super(branchNameValidator, objectId2, settings, ownerWindow);
        this.branches = branches;
    }

    public void validate(@NotNull final ChangeEvent changeEvent) throws ValidationException {
        // Validation is bound only to nameField, so any other event source breaks that assumption.
        Assertions.assertTrue(changeEvent == this.nameField);
        // Empty text is turned into null, which makes checkName report that a name is required.
        this.checkName(Strings.emptyToNull(this.nameField.getText()));
    }

    @Override
    protected InputField createField(final String s, final Composite composite) {
        (this.nameField = new FontCombo(s, composite)).setItems(this.branches, false);
        return this.nameField;
    }

    @Override
    protected String readBranchName() {
        return this.nameField.getText();
    }
}

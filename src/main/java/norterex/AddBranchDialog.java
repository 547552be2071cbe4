/*
 * Base dialog that asks for a new local branch name and offers two confirm buttons, "Add Branch"
 * and "Add Branch & Switch". Subclasses supply the input field and how its text is read. openShell
 * creates a shared change listener before the shell is built and disposes it afterwards, so
 * createContent and createButtons attach to it only during that window. On confirm the name is
 * read and checked against existing branches; an existing name opens an overwrite confirmation
 * instead of closing. The chosen name, switch flag and overwrite flag are then read back by the
 * caller through the getters.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class AddBranchDialog extends ValidatingDialog implements SettingsPanel {
    private final BranchNameValidator validator;
    private final PreferenceStore settings;
    private final ContentComponent switchContent;
    private ChangeListener changeListener;
    /**
     * Package-visible and not set anywhere in this class, so any change to it comes from another
     * class in the package; it stays false unless that happens.
     */
    boolean overwriteExisting;
    private String branchName;
    private boolean switchAfterAdd;

    protected abstract InputField createField(final String p0, final Composite p1);

    protected abstract String readBranchName();

    public static AddBranchDialog create(final BranchNameValidator branchNameValidator, @NotNull final List list, final ObjectId2 objectId2, @NotNull final PreferenceStore settings, @NotNull final OwnerWindow ownerWindow) {
        return new AddBranchNameDialog(branchNameValidator, objectId2, settings, ownerWindow, list);
    }

    protected AddBranchDialog(@NotNull final BranchNameValidator validator, final ObjectId2 objectId2, @NotNull final PreferenceStore settings, @NotNull final OwnerWindow ownerWindow) {
        // The numeric style and the dialog title are passed straight to the base dialog; the title
        // changes depending on whether a commit id is given.
        super(268437616, AddBranchStrings.getDialogTitle(objectId2), AddBranchStrings.getBranchNameHint(), DialogIcons.branch(), ownerWindow);
        this.validator = validator;
        this.settings = settings;
        // Action behind the "Add Branch & Switch" button; it is kept in a field so setOkEnabled
        // can enable and disable it together with OK.
        this.switchContent = new RefreshOnRunTask(this, AddBranchStrings.getAddBranchAndSwitchTitle());
        this.setHeaderTitle(BranchStrings.addBranchLabel());
    }

    @NotNull
    @Override
    protected final Control createContent(@NotNull final Composite parent) {
        final Composite composite = com.miratra.shared.gui.Layouts.createComposite(parent);
        final InputField field = this.createField(AddBranchStrings.getBranchLabel(), composite);
        // Binds the field to the dialog's validation, with this dialog as the panel. Both this
        // call and the next one need openShell to have run first, because changeListener is only
        // non-null while the shell is open.
        this.getValidation().bind(field, this);
        field.addChangeListener(this.changeListener);
        final FormBuilder formBuilder = new FormBuilder(composite);
        formBuilder.addLabelColumn();
        formBuilder.addFieldColumn();
        formBuilder.addRow();
        formBuilder.build();
        formBuilder.place(field, 0, 0);
        if (composite == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return composite;
    }

    @Override
    protected final void createButtons(@NotNull final ItemBuilder itemBuilder) {
        final ContentComponent okAction = this.getOkAction();
        okAction.setText(AddBranchStrings.getAddBranchTitle());
        final Button addButton = itemBuilder.addButton(okAction, Alignment.LEFT);
        final Button switchButton = itemBuilder.addButton(this.switchContent, Alignment.LEFT);
        itemBuilder.addButton(this.getCancelAction(), Alignment.RIGHT);
        // The default button follows the stored "git.addBranch.switch" preference. For example, if
        // the user last closed with code 2 after switching, the switch button becomes the default
        // the next time.
        this.setDefaultButton(this.settings.getBoolean("git.addBranch.switch", false) ? switchButton : addButton);
        // Both buttons are attached to the same listener that watches the input field.
        this.changeListener.attach(addButton);
        this.changeListener.attach(switchButton);
    }

    @Override
    protected void openShell(@NotNull final Shell shell) {
        // The listener must exist before super.openShell builds the content and buttons. It is
        // released and cleared once the shell has returned.
        this.changeListener = ChangeListener.create();
        super.openShell(shell);
        this.changeListener.dispose();
        this.changeListener = null;
    }

    @Override
    protected void setOkEnabled(final boolean enabled) {
        super.setOkEnabled(enabled);
        // The switch action tracks OK, so an invalid name disables both confirm buttons.
        this.switchContent.setEnabled(enabled);
    }

    @Override
    protected void okPressed() {
        // A plain OK confirms without switching; the switch button goes through the static
        // confirmBranch with true.
        this.confirmBranch(false);
    }

    @Override
    protected void onClose(final int returnCode) {
        super.onClose(returnCode);
        // The switch choice is stored only for return code 2. Other close codes leave the
        // preference unchanged.
        if (returnCode == 2) {
            this.settings.setBoolean("git.addBranch.switch", this.switchAfterAdd);
        }
    }

    /**
     * A null name, which AddBranchNameDialog produces for empty text, fails with the "name
     * required" message before the validator is consulted. Otherwise the name must pass both the
     * general name check and the check against the current branch name.
     */
    protected final void checkName(@Nullable final String s) throws ValidationException {
        if (s == null) {
            throw new ValidationException(AddBranchStrings.getBranchNameRequiredMessage());
        }
        this.validator.validateName(s);
        this.validator.validateCurrentBranchName(s);
    }

    public final String getBranchName() {
        return this.branchName;
    }

    public final boolean isSwitchAfterAdd() {
        return this.switchAfterAdd;
    }

    public final boolean isOverwriteExisting() {
        return this.overwriteExisting;
    }

    /**
     * Static bridge that lets other classes in the package trigger the private confirmBranch on a
     * given dialog with a chosen switch flag.
     */
    static void confirmBranch(final AddBranchDialog dialog, final boolean switchAfterAdd) {
        dialog.confirmBranch(switchAfterAdd);
    }

    /**
     * The switch flag and name are recorded before the dialog closes, so the getters are valid
     * afterwards. A new name closes the dialog at once through super.okPressed. An existing name,
     * say "main", instead opens a confirmation reading "The branch 'main' already exists. Do you
     * want to overwrite it?", and its result goes to a RefreshCallback2 on this dialog.
     */
    private void confirmBranch(final boolean switchAfterAdd) {
        this.switchAfterAdd = switchAfterAdd;
        this.branchName = (String) Assertions.assertNotNull((Object) this.readBranchName());
        if (!this.validator.exists(this.branchName)) {
            super.okPressed();
            return;
        }
        new ConfirmationDialog(BranchStrings.addBranchLabel(), AddBranchStrings.getBranchExistsMessage(this.branchName), AddBranchStrings.getOverwriteHint(), AddBranchStrings.getOverwriteLabel(), true, null, this.getShell()).open(new RefreshCallback2(this));
    }
}

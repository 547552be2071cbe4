/*
 * Dialog for choosing exactly one revision to update the working copy to, with an option to throw
 * away local changes. The revision list comes from the given state, and the dialog size is
 * restored from the "hg.update" settings. Validation requires a single selected revision. onApply
 * records the checkbox and the selected revision so callers can read them after the dialog closes.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.DialogSettingsProvider;
import com.miratra.common.gui.GuiUtils;

final class UpdateDialog extends RevisionSelectionDialog {
	private EnterpriseCheckBox throwAwayChanges;
	@NotNull
	private RevisionHolder revisionHolder;
	private boolean throwAwayLocalChanges;

    public UpdateDialog(StateHandle state, RevisionDialogContext sign, DialogSettingsProvider conf, @NotNull OwnerWindow wnd) {
        super(RevisionSources.create(state), RevisionDialogTexts.getTitle(), RevisionDialogTexts.getDescription(), null, sign, null, wnd);
        this.setSize(conf.getSizedSettings("hg.update", 700));
        this.setMessage(UpdateDialogTexts.getMessage());
        this.getButtonBar().setText(UpdateDialogTexts.getButtonText());
        this.getPanel().initialize();
    }

    @Override
    protected void validate(SelectionValidator panel) throws ValidationException {
        panel.requireExactlyOne("Select exactly one revision to update to.");
    }

    @Override
    @NotNull
    protected Control createContents(@NotNull Composite parent) {
        Composite panel = GuiUtils.createPanel(parent);
        this.throwAwayChanges = new EnterpriseCheckBox("Throw away local changes", panel);
		Composite throwAwayChangesControl = this.createRevisionPanel(panel);
        ChangeListener listener = ChangeListener.create();
        this.throwAwayChanges.addListener(listener);
        // One listener is attached to both the checkbox and the dialog, then fired once for the
        // initial state.
        this.addListener(listener);
        listener.fire();
        FormBuilder formBuilder = new FormBuilder(panel);
        formBuilder.begin();
        formBuilder.columns();
        formBuilder.rows();
        formBuilder.margins();
        formBuilder.add(throwAwayChangesControl, 0, 0);
        formBuilder.add(this.throwAwayChanges.getControl(), 2, 0, 1, 1, true, true, true, false);

        return panel;
    }

    @Override
    protected void onApply() {
        this.throwAwayLocalChanges = this.throwAwayChanges.isChecked();
        // Wraps the single selection that validate requires, keeping only its commit id.
        this.revisionHolder = RevisionHolder.of((RevisionItem)Assertions.assertNotNull(this.getPanel().getSelection()));
        super.onApply();
    }

    @NotNull
    public RevisionHolder getRevisionHolder() {
        return this.revisionHolder;
    }

	public boolean isThrowAwayLocalChanges() {
		return this.throwAwayLocalChanges;
	}
}

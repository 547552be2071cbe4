/*
 * Dialog for choosing the single revision to cherry-pick. The constructor builds the base dialog
 * from a remote log of the state handle and the provider's source, restores saved state and
 * focuses the commit list. createControl lays out the list area. On confirmation, loadData copies
 * the selected commit's revision into a field that getRevision then returns.
 */
package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.Panels;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CherryPickDialog extends Dialog {
    /**
     * Null until loadData has run; getRevision throws rather than return it while it is still
     * unset.
     */
    private ObjectId2 revision;

    public CherryPickDialog(
			final StateHandle stateHandle,
	        final AppContext historySettings,
	        @NotNull final DialogStateStore strings,
	        @NotNull final RevisionSourceProvider resourceProvider,
	        @NotNull final OwnerWindow windowController) {
        super(
                RemoteLog.of(stateHandle),
                CherryPickTexts.getTitle(),
		        CherryPickTexts.getDescription(),
                Icons.getCherryPickIcon(),
		        historySettings,
                resourceProvider.getSource(),
		        windowController);

        applyState(strings.getState("hg.cherry-pick", 700));

        setWindowTitle(CherryPickTexts.getActionName());
        getOkButton().setText(CherryPickTexts.getButtonText());
        getCommitList().setFocus();

    }

    @Override
	protected void validate(final SelectionValidation status) throws ValidationException {
        // Rejects any selection other than exactly one revision; loadData reads a single selected
        // item and depends on this.
        status.requireSingleSelection("Select exactly one revision to cherry-pick.");
    }

    @Override
    @NotNull
    protected Control createControl(@NotNull final Composite parent) {
        if (parent == null) {
            throw new IllegalArgumentException(
                    "Argument 0 for @NotNull parameter must not be null");
        }
        final Composite panel = Panels.create(parent);

        final Composite optionsRoot = createListArea(panel);

        final ChangeListener listener = ChangeListener.create();
        setChangeListener(listener);
        listener.fire();

        final FormBuilder builder = new FormBuilder(panel);
        builder.addGrowingColumn();
        builder.addGrowingRow();
        builder.place(optionsRoot, 0, 0);
        return panel;
    }

    @Override
    protected void loadData() {
        // Takes the revision of the one selected commit; Assertions.notNull guards the
        // single-selection rule that validate enforces.
        revision = ((CommitInfo)Assertions.notNull(getCommitList().getSelectedItem())).getRevision();
        super.loadData();
    }

    @NotNull
    public ObjectId2 getRevision() {
        // Reading the revision before loadData has stored one is treated as a state error, not as
        // an empty result.
        if (revision == null) {
            throw new IllegalStateException(
                    "@NotNull method must not return null");
        }
        return revision;
    }
}

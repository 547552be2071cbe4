package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.Panels;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CherryPickDialog extends Dialog {
    private ObjectId2 revision;

    public CherryPickDialog(
			final StateHandle stateHandle,
	        final HistorySettings historySettings,
	        @NotNull final DialogStateStore strings,
	        @NotNull final RevisionSourceProvider resourceProvider,
	        @NotNull final OwnerWindow windowController) {
        super(
                RevisionDialogInput.forLocation(stateHandle),
                CherryPickStrings.getTitle(),
		        CherryPickStrings.getDescription(),
                Icons.getCherryPickIcon(),
		        historySettings,
                resourceProvider.getSource(),
		        windowController);

        applyState(strings.getState("hg.cherry-pick", 700));

        setWindowTitle(CherryPickLabels.getActionName());
        getOkButton().setText(CherryPickLabels.getButtonText());
        getRevisionPanel().setFocus();

    }

    @Override
	protected void validate(final SelectionValidation status) throws ValidationException {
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

        final Composite optionsRoot = createRevisionTable(panel);

        final ChangeListener listener = ChangeListener.create();
        addChangeListener(listener);
        listener.fire();

        final FormBuilder builder = new FormBuilder(panel);
        builder.addGrowingColumn();
        builder.addGrowingRow();
        builder.place(optionsRoot, 0, 0);
        return panel;
    }

    @Override
    protected void loadData() {
        revision = ((RevisionSelection)Assertions.notNull(getRevisionPanel().getSelectedItem())).getRevision();
        super.loadData();
    }

    @NotNull
    public ObjectId2 getRevision() {
        if (revision == null) {
            throw new IllegalStateException(
                    "@NotNull method must not return null");
        }
        return revision;
    }
}

/*
 * Merge dialog that offers two modes through radio options: merging the heads of the current
 * branch, or merging the current head with a revision picked from the commit list. The heads
 * option is enabled and preselected only when the caller passes headsOnly; otherwise the revision
 * option is preselected. A MergeDialogListener calls updateForceState on each option change, so
 * the commit list is enabled only in revision mode. On confirmation, loadData copies the selected
 * revision, the force check box and the mode into fields that MergeDialogCallback reads.
 */
package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.Panels;
import com.miratra.richtext.gui.RadioGroup;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class MergeDialog extends Dialog {
	/**
	 * Set by MergeAction: true when the selected revision is one of exactly two heads.
	 */
	private final boolean headsOnly;

	private RadioOption headsButton;
	private RadioOption revisionButton;
	private EnterpriseCheckBox forceCheckbox;

	private ObjectId2 revision;
	private boolean forced;
	private boolean mergeHeads;

	public MergeDialog(
			final StateHandle stateHandle,
			final boolean headsOnly,
			final AppContext historySettings,
			@NotNull final DialogStateStore strings,
			@NotNull final RevisionSourceProvider resourceProvider,
			@NotNull final OwnerWindow windowController) {
		super(
				RemoteLog.of(stateHandle),
				MergeStrings.getTitle(),
				MergeStrings.getDescription(),
				Icons.getMergeIcon(),
				historySettings,
				resourceProvider.getSource(),
				windowController);

		this.headsOnly = headsOnly;

		applyState(strings.getState("hg.merge", 700));

		setWindowTitle(MergeStrings.getActionName());
		getOkButton().setText(MergeStrings.getButtonText());
		getCommitList().setFocus();
	}

	@Override
	protected void validate(final SelectionValidation status) throws ValidationException {
		status.requireSingleSelection("Select exactly one revision to merge.");
	}

	@Override
	@NotNull
	protected Control createControl(@NotNull final Composite parent) {
		if (parent == null) {
			throw new IllegalArgumentException(
					"Argument 0 for @NotNull parameter must not be null");
		}
		final Composite panel = Panels.create(parent);

		final RadioGroup group = new RadioGroup();
		headsButton = new RadioOption("Merge heads of current branch", group, panel);
		revisionButton = new RadioOption("Merge current head with revision", group, panel);
		// With headsOnly false, this code disables the heads option, so in that case isMergeHeads
		// ends up false.
		if (headsOnly) {
			headsButton.setEnabled(true);
			headsButton.select();
		} else {
			headsButton.setEnabled(false);
			revisionButton.select();
		}

		final Composite optionsRoot = createListArea(panel);

		forceCheckbox = new EnterpriseCheckBox("Force merge", panel);

		final MergeDialogListener selectionListener = new MergeDialogListener(this);
		headsButton.addSelectionListener(selectionListener);
		revisionButton.addSelectionListener(selectionListener);

		// Sets the commit list's enabled state for the preselected option before any selection
		// event arrives.
		updateForceState();

		final ChangeListener listener = ChangeListener.create();
		headsButton.addChangeListener(listener);
		revisionButton.addChangeListener(listener);
		forceCheckbox.addChangeListener(listener);
		setChangeListener(listener);
		listener.fire();

		// rows: heads option, gap, revision option, gap, revision table, gap, force check box
		final FormBuilder builder = new FormBuilder(panel);
		builder.addGrowingColumn();
		builder.addRow();
		builder.addGap();
		builder.addRow();
		builder.addGap();
		builder.addGrowingRow();
		builder.addGap();
		builder.addRow();
		builder.place(headsButton.getControl(), 0, 0);
		builder.place(revisionButton.getControl(), 2, 0);
		builder.place(optionsRoot, 4, 0);
		builder.placeSpanning(forceCheckbox.getControl(), 6, 0, 1, 1, true, true, true, false);
		return panel;
	}

	@Override
	protected void loadData() {
		// The selected commit is read even in heads mode; MergeDialogCallback then ignores it and
		// passes null.
		revision = ((CommitInfo)Assertions.notNull(getCommitList().getSelectedItem())).getRevision();
		forced = forceCheckbox.isChecked();
		mergeHeads = headsButton.isSelected();
		super.loadData();
	}

	public boolean isMergeHeads() {
		return mergeHeads;
	}

	public ObjectId2 getRevision() {
		return revision;
	}

	public boolean isForced() {
		return forced;
	}

	/**
	 * Enables the commit list only while the revision option is selected; the force check box
	 * keeps its own state.
	 */
	final void updateForceState() {
		getCommitList().setEnabled(revisionButton.isSelected());
	}
}

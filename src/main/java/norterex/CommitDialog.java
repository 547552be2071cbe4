/*
 * Dialog for a local or merge commit, where a sash splits a tree of changed files from a message
 * panel with Detect moves and Amend check boxes. Edits in the tree and in the message panel call
 * back into the dialog, which revalidates and enables OK only when no error remains. Any button
 * press writes the message to the pending-message store. saveSettings then copies the tree
 * selection and both boxes into fields, which the getters return afterwards.
 */
package norterex;

import com.miratra.richtext.gui.DialogBoundsStore;
import com.miratra.richtext.gui.SashPanel;
import com.miratra.richtext.gui.Widgets;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitDialog extends CheckboxItem implements com.miratra.richtext.gui.ChangeListener<ChooserPanel>, ConfigPanel {
	private final ChangedFileList changes;
	private final boolean detectMoves;
	private final boolean merge;
	/**
	 * Read by AmendChangeListener to prefill an empty message when Amend is ticked; may be null.
	 */
	final String presetMessage;
	/**
	 * Used as the Amend box's tooltip; when it is non-null the box is also disabled.
	 */
	private final String amendMessage;
	final ChangeSink changeSink;
	private final DetectMovesOption moveOption;
	private final CommitValidator validator;
	private final PendingCommitMessage2 messageStore;
	final CommitMessagePanel commitPanel;
	ChooserPanel fileTree;
	private EnterpriseCheckBox detectMovesCheckBox;
	EnterpriseCheckBox amendCheckBox;
	/**
	 * Set only in saveSettings, so it is null until that runs.
	 */
	private PathKeyedSet selectedFiles;
	private boolean detectMovesSelected;
	private boolean amendSelected;

	public CommitDialog(
			ChangedFileList changes,
			boolean detectMoves,
			boolean merge,
			String presetMessage,
			String amendMessage,
			@NotNull ChangeSink refreshAction,
			LocalRepository location,
			@NotNull AppContext config,
			@NotNull DialogBoundsStore factory,
			@NotNull DetectMovesOption moveOption,
			@NotNull CommitValidator validator,
			@NotNull PendingCommitMessage2 messageStore,
			@NotNull OwnerWindow ownerWindow) {

		// The heading and description text switch on the merge flag.
		super(
				2160,
				merge ? "Confirm merge commit" : "Commit local changes",
				merge ? "Confirm that you want to commit the current merge." : "Select the files you want to commit and provide a commit message.",
				Icons.getCommitIcon(),
				ownerWindow);

		this.changes = changes;
		this.detectMoves = detectMoves;
		this.merge = merge;
		this.presetMessage = presetMessage;
		this.amendMessage = amendMessage;
		changeSink = refreshAction;
		this.moveOption = moveOption;
		this.validator = validator;
		this.messageStore = messageStore;
		// Built in the constructor, so commitPanel already exists when createContents and the
		// change callbacks use it.
		commitPanel = CommitPanelFactory.create(
				location,
				config,
				getOwnerWindow());

		restoreBounds(factory.getBounds(
				"hg.commit",
				700));

		setTitle(CommitTexts.getName());
		getOkButton().setText(CommitTexts.getCommandName());
	}

	/**
	 * Called by the file tree this dialog registered with; it performs the same revalidation as
	 * onChange.
	 */
	public void onChanged(ChooserPanel fileTree) {
		updateOkState(getValidationError(), commitPanel.getErrorMessage());
	}

	@Override
	@NotNull
	protected Control createContents(@NotNull Composite parent) {
		final Composite panel = Widgets.createComposite(parent);

		final SashPanel treePanelSash = Widgets.createSash(panel);
		treePanelSash.setWeight(.5);
		{
			// The tree must exist before createTreePanel builds its control and before
			// createFileTree fills it.
			fileTree = new ChooserPanel(ChangeNodeImageProvider.INSTANCE);

			fileTree.setListener(this);

			createTreePanel(treePanelSash);
		}

		final Composite commitPanelContainer = Widgets.createComposite(treePanelSash);
		{
			final SelectedFilesSupplier filesProvider = new SelectedFilesSupplier(this);

			final Control panelControl = commitPanel.createControlWithEvent(
					filesProvider,
					commitPanelContainer);

			commitPanel.addChangeListener(this);

			// A message stored by an earlier button press is restored into the panel.
			final String storedMessage = messageStore.getValue();
			if (storedMessage != null) {
				commitPanel.setMessage(storedMessage);
			}

			createFileTree();

			detectMovesCheckBox = new EnterpriseCheckBox("Detect moves", commitPanelContainer);
			detectMovesCheckBox.setSelected(moveOption.isSelected());

			final TooltipText strategy = new TooltipText();
			amendCheckBox = new EnterpriseCheckBox("Amend", strategy, commitPanelContainer);
			strategy.setText(amendMessage);

			// The amend message is both the tooltip and a lock, so Amend can be used only when no
			// amend message is given.
			if (amendMessage != null) {
				amendCheckBox.setEnabled(false);
			}

			// Amend always starts unticked, whatever was chosen last time.
			amendCheckBox.setSelected(false);
			amendCheckBox.addChangeListener(new AmendChangeListener(this));

			final ChangeListener changeListener = ChangeListener.create();
			commitPanel.bindCommand(changeListener);
			detectMovesCheckBox.bindCommand(changeListener);
			amendCheckBox.bindCommand(changeListener);
			changeListener.fire();

			final FormBuilder form = new FormBuilder(commitPanelContainer);
			form.noMargins();
			form.addColumn();
			form.addRow();
			form.addGap();
			form.addRow();
			form.addGap();
			form.add(panelControl, 0, 0);
			form.add(detectMovesCheckBox.getControl(), 2, 0);
			form.add(amendCheckBox.getControl(), 4, 0, true, true, true, false);
		}

		final FormBuilder form = new FormBuilder(panel);
		form.noMargins();
		form.addColumn();
		form.add(treePanelSash, 0, 0);

		return panel;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// This runs for every button because no button id is checked, so the text is kept for any
		// press. A failure to store the message is logged, and the press still goes on.
		final String message = commitPanel.getMessage();

		try {
			messageStore.setValue(message);
		} catch (AppException e) {
			LoggerFactory.getLogger("norterex.commit").error(e.getMessage(), e);
		}

		super.buttonPressed(buttonId);
	}

	@Override
	protected void saveSettings() {
		// Copies the widget state into fields, because CommitChangesAction reads the getters and
		// not the widgets. It also saves the Detect moves choice and appends the message to
		// history when a history provider exists.
		selectedFiles = fileTree.getSelection();
		detectMovesSelected = detectMovesCheckBox.isSelected();
		amendSelected = amendCheckBox.isSelected();

		moveOption.setSelected(detectMovesSelected);
		final HistoryProvider history = commitPanel.getHistoryProvider();
		if (history != null) {
			history.getHistory().add(commitPanel.getMessage());
		}

		super.saveSettings();
	}

	/**
	 * Called by the commit panel. The error shown prefers a tree validation error over a message
	 * error.
	 */
	public void onChange(@NotNull ChangeEvent event) {
		updateOkState(getValidationError(), commitPanel.getErrorMessage());
	}

	@Override
	protected void dispose() {
		commitPanel.clear();
	}

	public PathKeyedSet getSelectedFiles() {
		return selectedFiles;
	}

	public boolean isDetectMoves() {
		return detectMovesSelected;
	}

	public boolean isAmend() {
		return amendSelected;
	}

	/**
	 * When detectMoves is false, every node is shown. Otherwise StatusFilter hides missing files
	 * unless the validator allows moves, and hides untracked files unless it allows amend.
	 */
	private void createFileTree() {
		final boolean movesAllowed = validator.isMovesAllowed();
		final boolean amendAllowed = validator.isAmendAllowed();
		fileTree.update(changes, detectMoves ? new StatusFilter(this, movesAllowed, amendAllowed) : FileFilter.ALL);
	}

	/**
	 * Creates the panel for the changed files tree.
	 *
	 * @param parent the parent composite
	 */
	private void createTreePanel(Composite parent) {
		final Composite panel = Widgets.createComposite(parent);

		final FileListener changeListener = new ChangeSelectionListener(this);
		final Control treeWidgetGroup;

		// Merge commits get the passive tree control, and getValidationError skips the empty-tree
		// check for them.
		if (merge) {
			treeWidgetGroup = fileTree.createControlPassive(200, 400, changeListener, panel);
		} else {
			treeWidgetGroup = fileTree.createControl(200, 400, changeListener, panel);
		}

		final FormBuilder form = new FormBuilder(panel);
		form.noMargins();
		form.addColumn();
		form.addRow();
		form.add(treeWidgetGroup, 0, 0);
	}

	/**
	 * Returns null, meaning no error, for merges whatever the tree holds.
	 */
	private String getValidationError() {
		if (merge) {
			return null;
		}

		// At least one file must be committed
		return fileTree.isEmpty() ? "Select at least one file to commit." : null;
	}

	/**
	 * OK is enabled only when both errors are null. For example, an empty tree together with a
	 * message error shows only the text about selecting a file.
	 */
	private void updateOkState(String validationError, String messageError) {
		setStatus(
				DialogMessages.error(validationError != null ? validationError : messageError),
				validationError == null && messageError == null);
	}
}

/*
 * Base for actions that edit the message of the selected head commit. execute builds a message
 * panel for the commit's branch and window, opens an EditMessageDialog with it, and hands the
 * dialog an EditMessageTask. Subclasses supply the actual edit work through createEditTask.
 */
package norterex;

import com.miratra.richtext.gui.ParentComponent;
import org.jetbrains.annotations.NotNull;

public abstract class CommitEditAction {

	/**
	 * Builds the command that applies the new message to the commit, using the given controller.
	 */
	protected abstract CommandProvider createEditTask(OutgoingCommit commit, String message, OutgoingController context);

	private final CommitMessagePanelFactory commitEditorFactory;
	private final ParentComponent parentComponent;

	final ViewContext2 repository;
	final OutgoingController context;

	protected CommitEditAction(final @NotNull ViewContext2 repository, final @NotNull OutgoingController context,
			final @NotNull CommitMessagePanelFactory commitEditorFactory, final ParentComponent parentComponent) {
		this.repository = repository;
		this.context = context;
		this.commitEditorFactory = commitEditorFactory;
		this.parentComponent = parentComponent;
	}

	/**
	 * Enabled only for a non-null, valid selection that has a head commit.
	 */
	public boolean isEnabled(final CommitSelection selection) {
		return selection != null && selection.isValid() && getCommit(selection) != null;
	}

	/**
	 * Callers must check isEnabled first; a selection without a head commit fails the assertion.
	 */
	public void execute(final CommitSelection selection) {
		OutgoingCommit commit = (OutgoingCommit) Assertions.check(getCommit(selection));
		Location branch = commit.getBranch();
		OwnerWindow app = repository.getContext();

		CommitMessagePanel inputPanel = commitEditorFactory.createPanel(branch, app);

		EditMessageDialog messageDialog = new EditMessageDialog(commit, inputPanel, app, parentComponent);
		// The task receives this action, the dialog and the commit being edited.
		messageDialog.open(new EditMessageTask(this, messageDialog, commit));
	}

	private static OutgoingCommit getCommit(final CommitSelection selection) {
		return selection == null ? null : selection.getHead();
	}
}

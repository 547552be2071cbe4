/*
 * Menu action that removes a remote link from a repository. The framework's isSelectable and
 * isEnabled delegate to the remote checks. runAction finds the remote and asks for confirmation.
 * On OK, DeleteRemoteRunnable calls deleteRemote, which queues a DeleteRemoteTask on the runner's
 * executor.
 */
package norterex;

public final class DeleteRemoteAction extends RepositoryAction {

	public DeleteRemoteAction(ActionContext context, FilterContext filterContext) {
		super(context, filterContext);
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (filterContext == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}

		context.addListener(this);
	}

	protected boolean isRemoteSelectable(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		// If no remote is found for a null ref, selectability falls back to whether a remote is
		// selected; otherwise it follows the found remote's disabled flag.
		RemoteNode remoteForDeleting = remoteModel.getRemote(null, true, true);
		if (remoteForDeleting == null)
			return actionContext.getRefSelection().isRemoteSelected();
		else
			return remoteForDeleting.getRemote().isDisabled();
	}

	protected boolean isRemoteDeletable(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		// A non-empty model is always deletable; an empty one is deletable only when it is not
		// local and the model reports itself deletable.
		if (!remoteModel.isEmpty())
			return true;
		if (remoteModel.isLocal())
			return false;
		return remoteModel.isDeletable();
	}

	protected void doDeleteRemote(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		RemoteNode remoteForDeleting = remoteModel.getRemote(actionContext.getRefSelection().getSelectedRef(true, false), true, false);

		// Without a remote the user only gets a message, and no dialog is created.
		if (remoteForDeleting == null) {
			actionContext.showMessage("Select the remote to delete.");
			return;
		}

		RepositoryPanel repositoryPanel = Assertions.notNull(actionContext.getRepositoryPanel());
		String remoteName = remoteForDeleting.getName();

		ConfirmDialog dialog = new ConfirmDialog(Application.getParent(), "Do you want to delete the remote repository '" + remoteName + "'?", "This will just delete the link to the remote repository.", "Delete", false, null, this.runner.getOwnerWindow());

		// The delete runs only when the dialog's OK task fires; the panel and remote name are
		// captured now.
		dialog.setOkTask(new DeleteRemoteRunnable(this, repositoryPanel, remoteName));
	}

	void deleteRemote(RepositoryPanel repositoryPanel, String remoteName) {
		TaskInfo taskInfo = new TaskInfo(RemoteTexts.getDeleteLabel());
		// Removal runs on the executor, labelled with the shared delete text, not on the calling
		// thread.
		this.runner.getExecutor().execute(new DeleteRemoteTask(this, repositoryPanel, remoteName), taskInfo);
	}

	@Override
	protected boolean isSelectable(Object selection) {
		return isRemoteSelectable((ActionContext) selection);
	}

	@Override
	protected boolean isEnabled(Object selection) {
		return isRemoteDeletable((ActionContext) selection);
	}

	@Override
	protected void runAction(Object selection) {
		doDeleteRemote((ActionContext) selection);
	}

}

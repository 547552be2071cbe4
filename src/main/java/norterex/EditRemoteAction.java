/*
 * Menu action that changes the URL of an existing remote. runAction finds the selected remote and
 * shows an edit dialog filled with its current URL. On OK, EditRemoteRunnable calls
 * configureRemote, which parses the URL and queues a ConfigureRemoteTask on the runner's executor.
 */
package norterex;

public final class EditRemoteAction extends RepositoryAction {

	public EditRemoteAction(ActionContext context, FilterContext filterContext) {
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

		// Selectable only when exactly one ref is selected and a repository panel is available.
		return actionContext.getRefSelection().isSingleSelection() && actionContext.getRepositoryPanel() != null;
	}

	protected boolean isRemoteEditable(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		// Enabled for a non-empty remote model, or for an empty one that reports itself deletable.
		return (!remoteModel.isEmpty()) || remoteModel.isDeletable();
	}

	protected void doEditRemote(ActionContext actionContext) {
		if (actionContext == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}

		RemoteModel remoteModel = actionContext.getRemoteModel();
		RemoteNode remote = remoteModel.getRemote(actionContext.getRefSelection().getSelectedRef(true, true), true, true);

		// With no matching remote the user is told to select one and no dialog opens.
		if (remote == null) {
			actionContext.showMessage("Select the remote to edit.");
			return;
		}

		RepositoryPanel repositoryPanel = Assertions.notNull(actionContext.getRepositoryPanel());
		String remoteName = remote.getName();
		EditRemoteDialog dialog = new EditRemoteDialog(Assertions.notNull(remote.getRemote()).getUrl(), repositoryPanel.getFile(), this.runner.getOwnerWindow());
		// The runnable keeps the dialog itself, so the URL is read when OK runs rather than now.
		AbstractTask ok = new EditRemoteRunnable(this, remote, repositoryPanel, remoteName, dialog);
		dialog.show(ok);
	}

	final void configureRemote(RemoteNode remoteNode, RepositoryPanel originalRepositoryNode, String originalNodeAndRemoteName, String url) {
		// The text is turned into a Url before queuing, so the task receives the parsed form.
		Url refSpec = Url.parse(url);
		TaskInfo taskInfo = new TaskInfo("Configure Remote");
		this.runner.getExecutor().execute(new ConfigureRemoteTask(this, originalRepositoryNode, refSpec, remoteNode, originalNodeAndRemoteName), taskInfo);
	}

	@Override
	protected boolean isSelectable(Object selection) {
		return isRemoteSelectable((ActionContext) selection);
	}

	@Override
	protected boolean isEnabled(Object selection) {
		return isRemoteEditable((ActionContext) selection);
	}

	@Override
	protected void runAction(Object selection) {
		doEditRemote((ActionContext) selection);
	}

}

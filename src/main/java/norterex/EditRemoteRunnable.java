/*
 * OK task of the edit-remote dialog. It reads the URL the user entered and passes it, with the
 * remote node, panel and name captured at creation, to the owning action's configureRemote.
 */
package norterex;

class EditRemoteRunnable extends AbstractTask {
	final RemoteNode remote;
	final String remoteName;
	final EditRemoteDialog dialog;
	final EditRemoteAction owner;
	final RepositoryPanel repository;

	EditRemoteRunnable(EditRemoteAction ownerAction, RemoteNode repoRefNode,
			RepositoryPanel originalRepositoryNode,
			String originalNodeAndRemoteName, EditRemoteDialog editRemoteDialog) {
		this.owner = ownerAction;
		this.remote = repoRefNode;
		this.repository = originalRepositoryNode;
		this.remoteName = originalNodeAndRemoteName;
		this.dialog = editRemoteDialog;
	}

	@Override
	protected void run() {
		owner.configureRemote(remote, repository, remoteName, dialog.getUrl());
	}
}

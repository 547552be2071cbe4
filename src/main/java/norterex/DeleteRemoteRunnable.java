/*
 * OK task of the delete confirmation: it passes the repository panel and remote name captured at
 * creation to the owning action's deleteRemote, which queues the actual removal.
 */
package norterex;

class DeleteRemoteRunnable extends AbstractTask {
	final String remoteName;
	final DeleteRemoteAction owner;
	final RepositoryPanel repository;

	DeleteRemoteRunnable(DeleteRemoteAction ownerAction,
			RepositoryPanel originalRepositoryNode,
			String originalNodeAndRemoteName) {
		this.owner = ownerAction;
		this.repository = originalRepositoryNode;
		this.remoteName = originalNodeAndRemoteName;
	}

	@Override
	protected void run() {
		owner.deleteRemote(repository, remoteName);
	}
}

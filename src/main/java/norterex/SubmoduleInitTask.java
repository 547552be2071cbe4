/*
 * Carries the inputs for initializing one submodule and, when executed, builds a
 * SubmoduleInitResult. The result pairs the submodule's file in the parent repository with the
 * checkout flag and the remote. It also gets the manager's runner context and the initializer's
 * window and callback.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class SubmoduleInitTask extends ResultTask {

	final Location repo;
	final FilePath submodule;
	final boolean checkout;
	final RemoteRef url;
	final RepositoryManager repoManager;
	final OperationContext initializer;

	SubmoduleInitTask(Location repo, FilePath submodule, boolean checkout, RemoteRef url, RepositoryManager repoManager, OperationContext initializer) {
		this.repo = repo;
		this.submodule = submodule;
		this.checkout = checkout;
		this.url = url;
		this.repoManager = repoManager;
		this.initializer = initializer;
	}

	@Override
	protected @NotNull SubmoduleInitResult createTask() {
		return new SubmoduleInitResult(new RepositoryFile(repo, submodule), checkout, url, repoManager.getContext(), initializer.getWindow(), initializer.getCallback());
	}
}

/*
 * Background command that removes a named remote from a repository. It opens a view on the panel's
 * repository, removes the remote while writing to the output status, and closes the view in a
 * finally block. It then requests a full refresh of the repository node.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

class DeleteRemoteTask implements CommandProvider {

	final String remoteName;
	final DeleteRemoteAction owner;
	final RepositoryPanel repository;

	DeleteRemoteTask(DeleteRemoteAction action, RepositoryPanel repositoryPanel, String remoteName) {
		this.owner = action;
		this.repository = repositoryPanel;
		this.remoteName = remoteName;
	}

	/**
	 * Names the repository file as the only target of this command.
	 */
	public Set getCommands() {
		return Collections.singleton(repository.getFile());
	}

	public ActionListener execute(RepositoryRef context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) {
		if (context == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (output == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (callback == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (handler == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (checker == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}

		RepositoryView repo = context.openView(repository);
		try {
			// If removal throws, finally still closes the view and the refresh callback is
			// skipped.
			repo.getRemoteManager().removeRemote(remoteName, output.getStatus());
		} finally {
			repo.close();
		}

		callback.onResult(repository.getNode(), RefreshMode.FULL, true);
		return null;
	}

	public ActionListener execute(Object context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) {
		// Untyped entry point that casts the context and delegates to the typed execute.
		return execute((RepositoryRef) context, output, callback, handler, checker);
	}

}

/*
 * Background command that adds a remote to a repository, taking the remote's name and the
 * displayed URL from the owning RemoteFetcher. It can verify the URL first, then adds the remote,
 * closing the view in any case. Afterwards it clears the owner's pending name and URL, and
 * refreshes only when the repository is a panel.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import lombok.SneakyThrows;

class SetRemoteTask implements CommandProvider {

	final Url remoteUrl;
	final boolean verify;
	final RemoteFetcher owner;
	final RepositoryInfo repository;

	SetRemoteTask(RemoteFetcher owner2,
			RepositoryInfo repositoryPanel, boolean verify,
			Url remoteUrl) {
		this.owner = owner2;
		this.repository = repositoryPanel;
		this.verify = verify;
		this.remoteUrl = remoteUrl;
	}

	public Set getCommands() {
		return Collections.singleton(repository.getFile());
	}

	@SneakyThrows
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
			if (verify) {
				// The message shows the owner's URL field, while verification uses the URL given
				// to the constructor.
				handler.setMessage("Verifying '" + owner.remoteUrl + "'");
				RemoteVerifier.verify(remoteUrl, repo.getCredentials(), repo.getProxy(), checker);
				// A cancel returns before the remote is added and leaves the owner's name and URL
				// set.
				if (checker.isCancelled()) {
					return null;
				}
			}
			handler.setProgress(1, 2);
			handler.setMessage("Setting remote repository");

			repo.getRemoteManager().addRemote(owner.remoteName, remoteUrl, output.getStatus());
		} finally {
			repo.close();
		}

		// Reached only after a successful add, so a failure keeps the owner's pending values.
		owner.remoteName = null;
		owner.remoteUrl = null;
		// Only a RepositoryPanel has a node to refresh; other RepositoryInfo kinds get no
		// callback.
		if (repository instanceof RepositoryPanel) {
			callback.onResult(((RepositoryPanel) repository).getNode(), RefreshMode.FULL, true);
		}
		return null;
	}

	public ActionListener execute(Object context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) {
		return execute((RepositoryRef) context, output, callback, handler, checker);
	}

}

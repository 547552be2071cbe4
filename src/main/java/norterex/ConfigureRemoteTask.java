/*
 * Runs in the background to point an existing remote at a new URL. It opens a repository view,
 * verifies the URL, then updates the remote, and closes the view in a finally block. A full
 * refresh is requested only after both steps succeed. Whether the remote node carries a commit
 * picks which way verification and update are done, and progress is reported as step one of two
 * between them.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

class ConfigureRemoteTask implements CommandProvider {
	final String remoteName;
	final Url refSpec;
	final RemoteNode remote;
	final EditRemoteAction owner;
	final RepositoryPanel repository;

	ConfigureRemoteTask(EditRemoteAction ownerAction,
			RepositoryPanel originalRepositoryNode, Url refSpec,
			RemoteNode repoRefNode, String originalNodeAndRemoteName) {
		this.owner = ownerAction;
		this.repository = originalRepositoryNode;
		this.refSpec = refSpec;
		this.remote = repoRefNode;
		this.remoteName = originalNodeAndRemoteName;
	}

	/**
	 * Names the repository file as the only item this command works on.
	 */
	public Set getCommands() {
		return Collections.singleton(repository.getFile());
	}

	public ActionListener execute(RepositoryRef context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) throws AppException {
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
			handler.setMessage("Verifying '" + refSpec.toText() + "'");

			CommitInfo commitRef = this.remote.getCommit();
			// With a commit, the URL is checked through an SVNKit repository built from the
			// converted URL against the view's transport, and IO errors are translated into the
			// application's exception type. Without a commit, the URL is checked with the view's
			// credentials and proxy.
			if (commitRef != null) {
				try {
					org.tmatesoft.svn.core.io.SVNRepository transport = TransportFactory.create(UrlConverter.convert(refSpec));
					RemoteVerifier.verify(transport, repo.getTransport());
				} catch (UnexpectedIoException e) {
					throw TransportExceptionMapper.translate(e);
				}
			} else {
				RemoteVerifier.verify(refSpec, repo.getCredentials(), repo.getProxy(), checker);
			}

			// Returning here still closes the view through finally, but it skips the update and
			// the refresh callback.
			if (checker.isCancelled()) {
				return null;
			}
			handler.setProgress(1, 2);
			handler.setMessage("Configuring remote repository");

			OutputHandler status = output.getStatus();
			if (commitRef != null) {
				repo.getRemoteCommits().attachRemote(commitRef, refSpec, status);
			} else {
				repo.getRemoteManager().updateRemote(remoteName, refSpec, status);
			}

		} finally {
			repo.close();
		}

		// Reached only when no exception was thrown, so a failed verify or update triggers no
		// refresh.
		callback.onResult(repository.getNode(), RefreshMode.FULL, true);
		return null;
	}

	public ActionListener execute(Object context, OutputSink output, CommandCallback callback, FailureHandler handler, CancellationChecker checker) throws AppException {
		return execute((RepositoryRef) context, output, callback, handler, checker);
	}
}

/*
 * Runs a blame for a directory at an optional revision. It finds the enclosing repository through
 * LogAction.findRepository, then runs BlameOperation for Mercurial or SelectedCommitAction for Git
 * and returns that operation's listener. When no root is found it returns a BlameRootNotFoundError
 * listener, which reads the directory field to name the path in its dialog. A location of any
 * other type ends in a GraphException.
 */
package norterex;

import java.io.File;

class BlameAction extends OperationBase {

	/**
	 * Package-visible so BlameRootNotFoundError can show this path.
	 */
	final File directory;
	/**
	 * May be null, since it is the one constructor argument left unchecked; it goes unchanged to
	 * the Hg or Git operation.
	 */
	private final ObjectId2 revision;
	private final AppContext services;
	private final Callback errorHandler;

	public BlameAction(final File directory, final ObjectId2 revision, final AppContext services, final Callback errorHandler) {
		super(errorHandler);
		if (directory == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (services == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (errorHandler == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		this.directory = directory;
		this.revision = revision;
		this.services = services;
		this.errorHandler = errorHandler;
	}

	@Override
	protected ActionListener doExecute(final FailureHandler failureHandler, final CancellationChecker cancellationChecker, final OwnerWindow ownerWindow) throws AppException {
		if (failureHandler == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (cancellationChecker == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		// There is no parent search and no preferred type here, so when the directory lies in both
		// a Git and an Hg repository, findRepository picks Git.
		final RepositoryLocation2 location = LogAction.findRepository(directory, false, null, services, ownerWindow);
		if (location == null) {
			return new BlameRootNotFoundError(this);
		}
		final VcsType vcsType = location.getVcsType();
		final RepositoryEntry2 entry = RepositoryFile.of(location.getRoot(), location.getRepositoryRef());
		// The chosen operation runs inside this call with the same failure handler and
		// cancellation checker, and its listener becomes this action's result.
		if (vcsType == VcsType.HG) {
			final HgServices hgServices = services.getHgServices();
			return new BlameOperation(entry, revision, hgServices, hgServices, errorHandler).execute(failureHandler, cancellationChecker);
		}
		if (vcsType == VcsType.GIT) {
			final AppContext2 gitServices = services.getGitServices();
			return new SelectedCommitAction(entry, revision, gitServices, errorHandler).execute(failureHandler, cancellationChecker);
		}
		throw new GraphException();
	}
}

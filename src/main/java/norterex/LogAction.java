/*
 * Opens the history log for a directory and provides the repository lookup that BlameAction also
 * uses. findRepository searches upward from the directory for a Git root and an Hg root and picks
 * one. It returns a RepositoryLocation2 with the type, the root and the directory's path relative
 * to that root, or null when neither root is found. doExecute calls it with the constructor's
 * values, then runs HgLogOperation or CommitResolver inside the same call and returns that
 * listener. A null location gives a LogRootNotFoundError listener instead.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.lib.Config;

final class LogAction extends OperationBase {

    /**
     * Package-visible so LogRootNotFoundError can show this path.
     */
    final File directory;
    /**
     * Null means no preference; otherwise only GIT or HG pass the constructor's assertion.
     * findRepository uses it to choose when both roots exist.
     */
    private final VcsType vcsType;
    private final Callback errorHandler;
    private final AppContext services;
    /**
     * When set and the directory is itself a Git root, findRepository moves to a Git root that
     * encloses its parent.
     */
    private final boolean searchParents;

	public static RepositoryLocation2 findRepository(final File directory, final boolean searchParents, final VcsType vcsType, final AppContext services, final OwnerWindow ownerWindow) throws AppException {
		if (directory == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (services == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (ownerWindow == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
        final ClientFactory settings = services.getSettings();
        // The runner supplies the JGit file-system view for the root search and later reads the
        // chosen repository's config.
        final GitRunner runner = new GitRunner(services.getSettingsManager().getSettings().getGitSettings().getExecutable(), settings, NullScriptRunner.instance, GitRunnerListener.DEFAULT);
		final org.eclipse.jgit.util.FS fs = runner.getFS();
		File gitRoot = Repository4.findRepositoryRoot(directory, fs);
		final File hgRoot = AppConstants.findHgRoot(directory);
		if (gitRoot == null && hgRoot == null) {
			return null;
		}
		// Hg wins when it is the only root or when HG was asked for. For example, a directory
		// inside both kinds of repository, searched with vcsType null, goes to Git. Past this
		// branch gitRoot is never null.
		if (hgRoot != null && (gitRoot == null || vcsType == VcsType.HG)) {
			final FilePath path = (FilePath) Assertions.notNull(PathResolver.resolve(hgRoot, directory));
			return new RepositoryLocation2(VcsType.HG, hgRoot, path);
		}
        // The search moves up only when the directory is exactly the Git root. If no root encloses
        // the parent, the original root stays.
        if (searchParents && gitRoot.equals(directory)) {
			final File parentRoot = Repository4.findRepositoryRoot(directory.getParentFile(), fs);
			if (parentRoot != null) {
				gitRoot = parentRoot;
			}
		}
		final Config config = runner.getConfig(gitRoot);
		final RepositoryEntry2 entry = RepositoryFile.of(gitRoot, PathResolver.resolve(gitRoot, directory));
		// With core.ignorecase unset or false, the path resolved from the file system is used as
		// it is.
		if (!config.getBoolean("core", "ignorecase", false)) {
			return new RepositoryLocation2(VcsType.GIT, gitRoot, entry.getPath());
		}
		// A log request is opened only for case-insensitive repositories, so that its refs can
		// resolve the path at HEAD. The finally block closes it even when resolve throws.
		final LogRequest request = services.getGitServices().getLogService().createLogRequest(entry.getLocation(), 0, ownerWindow);
		try {
			final FilePath path = request.getRefs().resolve(entry.getPath(), RefName2.HEAD);
			return new RepositoryLocation2(VcsType.GIT, gitRoot, path);
		} finally {
			request.close();
		}
	}

	public LogAction(final File directory, final boolean searchParents, final VcsType vcsType, final AppContext services, final Callback errorHandler) {
		super(errorHandler);
		if (directory == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (services == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (errorHandler == null) {
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		Assertions.isTrue(vcsType == null || vcsType == VcsType.GIT || vcsType == VcsType.HG);
		this.directory = directory;
		this.searchParents = searchParents;
		this.vcsType = vcsType;
		this.errorHandler = errorHandler;
		this.services = services;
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
        // A null result means neither root was found, so a dialog listener is returned rather than
        // an exception thrown.
        final RepositoryLocation2 location = findRepository(directory, searchParents, vcsType, services, ownerWindow);
        if (location == null) {
            return new LogRootNotFoundError(this);
        }
        final VcsType type = location.getVcsType();
        final File file = location.getRoot();
        final FilePath path = location.getRepositoryRef();
        if (type == VcsType.HG) {
            return new HgLogOperation(RepositoryFile.of(file, path), LogScope.DEFAULT, services.getHgServices(), services.getHgServices(), errorHandler).doExecute(failureHandler, cancellationChecker, ownerWindow);
        }
        // findRepository only builds HG or GIT locations, so any other type fails this assertion.
        Assertions.isTrue(type == VcsType.GIT);
        // The Git log runs through CommitResolver in this call, starting from RefPair.EMPTY.
        return new CommitResolver(RepositoryFile.of(file, path), RefPair.EMPTY, services.getGitServices(), errorHandler).doExecute(failureHandler, cancellationChecker, ownerWindow);
    }
}

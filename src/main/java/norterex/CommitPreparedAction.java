package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Scans the changed files of the selected entry and continues the commit.
 */
class CommitPreparedAction extends ModifiedFilesScanner {
	/** Repository to commit. */
	final LocalRepository change;
	final CommitAction action;

	/**
	 * @param predicate Status predicate.
	 * @param ignoreMarker Marker for ignored files.
	 * @param target Entry to scan.
	 * @param repository Repository to commit.
	 */
	CommitPreparedAction(final CommitAction commitAction, final StatusPredicate predicate, final IgnoreMarker ignoreMarker, final RepositoryEntry2 target, final LocalRepository repository) {
		super(predicate, ignoreMarker, target);
		action = commitAction;
		this.change = repository;
	}


	@Override
	protected void onScanned(@NotNull final ChangedFileList files) {
		action.commitOrWarn(files, this.change, true);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Scans for not-ignored files and shows the commit dialog.
 */
class CommitAfterRebaseAction extends ModifiedFilesScanner {
	/** Repository in merging state. */
	final LocalRepository change;
	final CommitAction action;

	/**
	 * @param predicate Status predicate.
	 * @param ignoreMarker Marker for ignored files.
	 * @param target State of the repository in merging state.
	 * @param repository Repository in merging state.
	 */
	CommitAfterRebaseAction(final CommitAction commitAction, final StatusPredicate predicate, final IgnoreMarker ignoreMarker, final RepositoryEntry2 target, final LocalRepository repository) {
		super(predicate, ignoreMarker, target);
		action = commitAction;
		this.change = repository;
	}

	@Override
	protected void onScanned(@NotNull final ChangedFileList files) {
		action.showCommitDialog(this.change, files);
	}
}

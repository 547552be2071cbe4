/*
 * Opens a single file's changes from a commit list through a pluggable ChangeOperation.
 * isApplicable enables it only when the model reports exactly one file node. applySelection turns
 * that node into a repository file plus a revision pair and hands both, with the stored repository
 * consumer and callback, to the operation. The constructor registers the handler with the model
 * once every field is set.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ChangeSelectionHandler extends LogSelectionAction<CommitListModel> {
	private final ModelConsumer repository;
	private final Callback fileSet;
	private final ChangeOperation operation;

	public ChangeSelectionHandler(@NotNull CommitListModel model, @NotNull ChangeOperation operation, @NotNull ModelConsumer repository, @NotNull Callback fileSet) {
		super(model);
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (operation == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (repository == null) {
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (fileSet == null) {
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}

		this.operation = operation;
		this.repository = repository;
		this.fileSet = fileSet;
		// Registration comes last, so if the model calls back into the handler during register, it
		// already sees every field assigned.
		model.register(this);
	}

	@Override
	protected boolean isApplicable(@NotNull CommitListModel model) {
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// getSoleFileNode returns null when there is no file node or more than one, which disables
		// the action.
		return model.getSoleFileNode() != null;
	}

	@Override
	protected void applySelection(@NotNull CommitListModel model) {
		if (model == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		// The assertion relies on isApplicable having been true for the same model state.
		CommitNode file = (CommitNode) Assertions.assertNotNull(model.getSoleFileNode());
		ObjectId2 commit = file.getTree();
		// Only the first revision is set, from the node's tree id; the second slot is left null.
		RefPair revisions = new RefPair(new ObjectIdProvider(commit), null);
		RepositoryEntry2 item = new RepositoryFile(model.getRepository(), file.getPath());

		operation.apply(item, revisions, repository, fileSet);
	}
}

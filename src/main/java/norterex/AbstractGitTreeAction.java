/*
 * Base for actions on a single file node: accepts enables the action only when findTarget yields a
 * node, and execute repeats the lookup and passes that node to the subclass's process.
 */
package norterex;

abstract class AbstractGitTreeAction
	extends BaseAction
{
	private final boolean allowEmpty;

	protected abstract void process(final CommitNode selection, CommitListModel treeModel);

	protected AbstractGitTreeAction(final CommitListModel detailModel, final boolean allowEmpty)
	{
		super(detailModel);
		this.allowEmpty = allowEmpty;
	}

	protected final boolean accepts(final CommitListModel detailModel)
	{
		final CommitNode selection = findTarget(detailModel);
		return selection != null;
	}

	protected final void execute(final CommitListModel detailModel)
	{
		final CommitNode selection = (CommitNode) Assertions.require(findTarget(detailModel));
		process(selection, detailModel);
	}

	/**
	 * Prefers the sole graph node and falls back to the sole file node; returns null unless the
	 * pick is a file, or when allowEmpty is false and the pick has no parents.
	 */
	protected CommitNode findTarget(final CommitListModel detailModel)
	{
		CommitNode selection = detailModel.getSoleGraphNode();
		if (selection == null || selection.getChangeType() != TreeEntryKind.file) {
			selection = detailModel.getSoleFileNode();
		}

		if (selection == null || selection.getChangeType() != TreeEntryKind.file) {
			return null;
		} else if (!allowEmpty && selection.getParents().isEmpty()) {
			return null;
		} else {
			return selection;
		}
	}
}

/*
 * Action on the commit list that opens a diff, either for the single selected commit or, when
 * nothing is selected, for the branch status's stash item. accepts and isEnabledFor share one
 * test. After the blocking check passes, execute repeats the selection lookup to choose which diff
 * to run.
 */
package norterex;

final class DiffTreeAction
	extends BaseAction
{
	private final FilterContext options;
	private final DiffView view;

	public DiffTreeAction(final CommitListModel detailModel, final FilterContext options, final DiffView view)
	{
		super(detailModel);
		this.options = options;
		this.view = view;
		detailModel.addAction(this);
	}

	protected boolean accepts(final CommitListModel detailModel)
	{
		if (detailModel.getBranchStatus().getStashItem() != null) {
			return true;
		}
		final ItemSelection selection = detailModel.getSoleItem(false, true);
		return selection != null && selection.getItem().getCommit() != null && !selection.isHidden();
	}

	@Override
	protected boolean isEnabledFor(final CommitListModel detailModel)
	{
		return accepts(detailModel);
	}

	protected void execute(final CommitListModel detailModel)
	{
		final RepositoryInfo srcRefName = detailModel.getSelectedItem();
		if (ApplicabilityChecker.isBlocked(srcRefName, TreeKeys.treeKey(), true, options)) {
			return;
		}

		// A visible sole selection takes precedence over the stash item, although accepts tests
		// the stash item first. With no selection, the else branch depends on a stash item being
		// present, which Assertions.require checks again.
		final ItemSelection selection = detailModel.getSoleItem(false, true);
		final BranchDelegate treeModel = options.getHistoryModel();
		final OwnerWindow owner = options.getOwner();
		if (selection != null) {
			final ObjectId2 commit = (ObjectId2) Assertions.require(selection.getItem().getCommit());
			TreeOperations.diffCommit(commit, srcRefName, view, treeModel, owner);
		} else {
			final StashItem item = (StashItem) Assertions.require(detailModel.getBranchStatus().getStashItem());
			TreeOperations.diffRef(item.getRefObject(), srcRefName, view, treeModel, owner);
		}
	}
}

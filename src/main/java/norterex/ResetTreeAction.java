/*
 * Action on the commit list that resets either the single selected commit or, with no selection,
 * every branch in the branch status's list. It is enabled when the status reports itself
 * resettable or when a visible sole commit is selected. execute returns early if
 * ApplicabilityChecker blocks the selected repository for the tree key.
 */
package norterex;

import java.util.Collections;
import java.util.List;

final class ResetTreeAction
	extends BaseAction
{
	private final FilterContext options;

	public ResetTreeAction(final CommitListModel detailModel, final FilterContext options)
	{
		super(detailModel);
		this.options = options;
		detailModel.addAction(this);
	}

	protected boolean accepts(final CommitListModel detailModel)
	{
		if (detailModel.getBranchStatus().isResettable()) {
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

		final ItemSelection selection = detailModel.getSoleItem(false, true);
		final BranchDelegate treeModel = options.getHistoryModel();
		final OwnerWindow owner = options.getOwner();
		if (selection != null) {
			final ObjectId2 commit = selection.getItem().getCommit();
			// resetCommits takes a list, so the one selected commit is wrapped in a single-element
			// list.
			TreeOperations.resetCommits(Collections.singletonList(commit), srcRefName, treeModel, owner);
		} else {
			final List<BranchHandle> branches = detailModel.getBranchStatus().getBranchList();
			TreeOperations.resetTo(branches, srcRefName, treeModel, owner);
		}
	}
}

/*
 * Action that shows the tree of the selected repository; it always accepts the model but is
 * enabled only while the branch status reports a tree as available.
 */
package norterex;

final class ShowTreeAction
	extends BaseAction
{
	private final FilterContext options;
	private final DiffView view;
	private final com.miratra.richtext.gui.DialogFactory panel;

	public ShowTreeAction(final CommitListModel detailModel, final FilterContext options, final DiffView view,
						  final com.miratra.richtext.gui.DialogFactory panel)
	{
		super(detailModel);
		this.options = options;
		this.view = view;
		this.panel = panel;
		detailModel.addAction(this);
	}

	protected boolean accepts(final CommitListModel detailModel)
	{
		return true;
	}

	protected boolean isEnabledFor(final CommitListModel detailModel)
	{
		return detailModel.getBranchStatus().isTreeAvailable();
	}

	@Override
	protected void execute(final CommitListModel detailModel)
	{
		final RepositoryInfo srcRefName = detailModel.getSelectedItem();

		// This check uses the show-tree key, not the tree key that the diff and reset actions
		// check. A blocked repository makes execute return without showing anything.
		if (ApplicabilityChecker.isBlocked(srcRefName, TreeKeys.showTreeKey(), true, options)) {
			return;
		}

		TreeOperations.showTree(
			detailModel.getSelectedItem(), view, panel, options.getHistoryModel(), options.getOwner()
		);
	}
}

/*
 * Action enabled when the model has a sole item target; executing it submits a FileOpenTask for
 * the selected item at that commit to the history model. Registers itself with the model on
 * construction.
 */
package norterex;

final class OpenFileAction
	extends BaseAction
{
	private final FilterContext options;

	public OpenFileAction(final CommitListModel model, final FilterContext options)
	{
		super(model);
		this.options = options;
		model.addAction(this);
	}

	protected boolean accepts(final CommitListModel model)
	{
		final CommitEntry2 commitEntry = model.getSoleItemTarget(false, false);
		return commitEntry != null;
	}

	@Override
	protected void execute(final CommitListModel model)
	{
		final CommitEntry2 commit = (CommitEntry2) Assertions.require(model.getSoleItemTarget(false, false));
		final IdProvider ref = new ObjectIdProvider(commit.getCommit());
		final FileLocation path = model.getSelectedItem();
		final BranchDelegate treeModel = options.getHistoryModel();
		final Task task = new FileOpenTask(path, options, treeModel, ref);
		treeModel.submit(task);
	}
}

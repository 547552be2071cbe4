/*
 * Pull action that is always accepted, enabled only when the branch status reports pullable, and
 * registered with the model on construction.
 */
package norterex;

import java.util.Collections;

final class SelectionAction
	extends BaseAction
{
	private final PullAction selector;

	public SelectionAction(final OperationContext context, final SubmoduleCallback runner, final SessionContext registry,
						   final PreferenceStore prompter, final CommitListModel model, final FilterContext options,
						   final ClientFactory clientFactory, final HostingProviders hosting)
	{
		super(model);
		// The delegate fetches through a RemoteFetcher built from the filter options, hosting
		// providers and client factory.
		selector = new PullAction(context, runner,
			new RemoteFetcher(options, hosting, clientFactory), registry, prompter, options
		);
		model.addAction(this);
	}

	protected boolean accepts(final CommitListModel model)
	{
		return true;
	}

	/**
	 * When branch status finds a branch, only that branch is pulled; otherwise the whole
	 * repository taken from the branch status is pulled.
	 */
	protected void execute(final CommitListModel model)
	{
		final BranchRef branch = model.getBranchStatus().findBranch(null, true, true);
		final RepositoryInfo navigationContext = model.getBranchStatus().getRepository();
		if (branch != null) {
			selector.pullBranch(navigationContext, Collections.singletonList(branch));
		} else {
			selector.pullRepositories(Collections.singleton(navigationContext));
		}
	}

	@Override
	protected boolean isEnabledFor(final CommitListModel model)
	{
		return model.getBranchStatus().isPullable();
	}
}

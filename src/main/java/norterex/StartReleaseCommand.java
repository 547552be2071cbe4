/*
 * Start-branch command for git-flow releases. Existing release branch names and a suggested name
 * come from the publish action. The dialog forks the new branch from the develop branch using the
 * configured release prefix.
 */
package norterex;

import java.util.Set;

import com.miratra.common.gui.WindowSettings;

import org.jetbrains.annotations.NotNull;

public final class StartReleaseCommand extends StartBranchCommand {

	private final PreferenceStore settings;

	public StartReleaseCommand(@NotNull ActionContext actionContext, @NotNull FilterContext filterContext, @NotNull RepositoryOperationSource repositoryJobRunner, @NotNull WindowSettings resources, @NotNull PreferenceStore settings) {
		super(actionContext, filterContext, repositoryJobRunner, resources);

		this.settings = settings;

		actionContext.register(this);
	}

	@Override
	protected boolean canStart(@NotNull HistorySelection historySelection) {
		// Enabled whenever the history selection reports itself startable.
		return historySelection.isStartable();
	}

	@Override
	protected HitResult loadBranches(GitFlowActionFactory actionFactory) {
		ReleaseFinish release = actionFactory.createPublishAction();
		// The first element is the existing release branch names, which the dialog treats as
		// taken. The second is the proposed name for the new release.
		return new HitResult(release.listReleaseBranches(), release.suggestName());
	}

	@Override
	protected NewRefDialog createDialog(Set<String> occupied, ResultHolder holder, String suggestedName, GitFlowConfig flowConfig, boolean fetchLabel, WindowSettings resources, OwnerWindow owner) {
		// The fetch checkbox default is stored under "release.start.fetch". `fetchLabel` decides
		// whether fetching is offered, and no image is passed.
		return new StartReleaseDialog(
				this,
				flowConfig.getReleasePrefix(),
				occupied,
				holder,
				suggestedName,
				"Release",
				"release",
				"Enter the name of the new release branch. This operation will fork a new branch from the '" + flowConfig.getDevelopBranch() + "' branch.",
				"Fetch from '" + flowConfig.getDevelopBranch() + "' branch",
				settings,
				"release.start.fetch",
				fetchLabel,
				null,
				resources,
				owner
		);
	}

	@Override
	public String getTitle() {
		return "Start Release";
	}
}

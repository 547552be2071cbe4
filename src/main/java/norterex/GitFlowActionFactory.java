/*
 * Builds git-flow action objects that share one config, repository view and output handler. Each
 * call returns a new instance built from these three collaborators, so callers don't pass them
 * every time.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class GitFlowActionFactory {
	/**
	 * The three fields are set once in the constructor and passed unchanged to every action
	 * created.
	 */
	private final GitFlowConfig config;
	private final RepositoryView repository;
	private final OutputHandler context;

	public GitFlowActionFactory(@NotNull GitFlowConfig config, @NotNull RepositoryView repository, @NotNull OutputHandler context) {
		this.config = config;
		this.repository = repository;
		this.context = context;
	}

	public FeatureFinish createStartAction() {
		return new FeatureFinish(config, repository, context);
	}

	public HotfixFinish createFinishAction() {
		return new HotfixFinish(config, repository, context);
	}

	public ReleaseFinish createPublishAction() {
		return new ReleaseFinish(config, repository, context);
	}

	public BranchCreator createReleaseAction() {
		return new BranchCreator(config, repository, context);
	}

	public BranchSync createSupportAction() {
		return new BranchSync(config, repository, context);
	}
}

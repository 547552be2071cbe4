/*
 * Runs the final merge step of a feature finish as a repository task. The constructor passes the
 * task plumbing to the base class and keeps the finisher, branch and rebase flag. execute hands
 * those three, with the repository view and output handler, to the finisher's mergeBranch; its tag
 * and failure-handler arguments go unused.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A task that completes a feature-finish by bringing develop into the feature-branch.
 */
class FeatureRebaseTask extends RepositoryTask {
	final RefName2 branch;
	final boolean rebase;
	final FeatureFinish finisher;

	FeatureRebaseTask(FeatureFinish finisher, String title, RepositoryView repo, OutputHandler h, boolean useLastRepository, FailureHandler failureHandler, CheckoutListener callback, OwnerWindow owner, RefName2 branch, boolean rebase) {
		super(title, repo, h, useLastRepository, failureHandler, callback, owner);
		this.finisher = finisher;
		this.branch = branch;
		this.rebase = rebase;
	}

	@Override
	protected void execute(boolean tag, @NotNull RepositoryView repo, OutputHandler h, final FailureHandler failHandler) throws AppException {
		finisher.mergeBranch(branch, rebase, repo, h);
	}
}

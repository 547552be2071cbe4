/*
 * Adapts a checkout to the UpdateHandler callback. The constructor captures the step name, status
 * output, progress callback, owner window and target. handle then builds a CheckoutStep from those
 * values plus the view and failure handler it receives, and runs that step synchronously.
 * CheckoutOperation.checkoutCommit creates this object and hands it to SubmoduleUpdater.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class CheckoutAction2 implements UpdateHandler
{
	final String branchName;
	final OutputHandler repoState;
	final ProgressCallback callback;
	final OwnerWindow context;
	final IdProvider commitId;

	CheckoutAction2(String branchName, OutputHandler repoState, ProgressCallback callback, OwnerWindow context, IdProvider commitId)
	{
		this.branchName = branchName;
		this.repoState = repoState;
		this.callback = callback;
		this.context = context;
		this.commitId = commitId;
	}

	/**
	 * Rejects any null argument before doing any work, then runs the step. It returns true
	 * whenever the step finishes without throwing; an AppException from the step propagates to the
	 * caller.
	 */
	public boolean handle(@NotNull Location location, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler handler,
			@NotNull CancellationChecker checker) throws AppException
	{
		if (location == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (view == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (output == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (callback == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		if (handler == null)
		{
			throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
		}
		if (checker == null)
		{
			throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
		}
		// The step gets the ProgressCallback captured at construction rather than the
		// CommandCallback argument of handle.
		final CheckoutStep step = new CheckoutStep(this, this.branchName, view, this.repoState, true, handler, this.callback, this.context);
		step.run();
		return true;
	}
}

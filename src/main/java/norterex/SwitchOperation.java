/*
 * Switches the repository to a branch. For a remote branch it delegates entirely to
 * CheckoutOperation.checkoutCommit, which may create a local branch and set up tracking. For any
 * other ref it can first run a SwitchBranchStep and point HEAD at the branch found in freshly read
 * repository state. It then checks out the branch without creating one. process always returns
 * null, so no follow-up listener is produced.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SwitchOperation extends KeyedOperation
{
	final RefName2 branch;
	private final RefName2 localBranch;
	private final boolean mergeTracked;
	private final boolean remoteFetch;
	private final boolean forceCheckout;
	private final NameSource remoteToFetch;
	private final ProgressCallback callback;
	private final OwnerWindow context;

	public SwitchOperation(Location location, RefName2 branch, RefName2 localBranch, boolean mergeTracked, boolean remoteFetch, boolean forceCheckout, NameSource remoteToFetch,
			ProgressCallback callback, OwnerWindow context)
	{
		super(location);
		if (callback == null)
		{
			throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
		}
		this.branch = branch;
		this.localBranch = localBranch;
		this.mergeTracked = mergeTracked;
		this.remoteFetch = remoteFetch;
		this.forceCheckout = forceCheckout;
		this.remoteToFetch = remoteToFetch;
		this.callback = callback;
		this.context = context;
	}

	@Nullable
	@Override
	protected ActionListener process(@NotNull RepositoryEntry2 nodeEntry, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback,
			@NotNull FailureHandler handler, @NotNull CancellationChecker checker) throws AppException
	{
		if (nodeEntry == null)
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
		commandKey.debug("Switch branch " + nodeEntry + " (branch=" + branch + ";localBranchToCreate=" + localBranch + ";mergeTrackedBranch=" + mergeTracked
				+ ";remoteToFetch=" + remoteToFetch + ")");

		if (branch.isRemoteBranch())
		{
			// remoteFetch is passed as the overwrite flag and forceCheckout as the tracking flag,
			// so these two fields control how localBranch is created and whether it tracks branch.
			CheckoutOperation.checkoutCommit(branch, remoteFetch, localBranch, this.forceCheckout, nodeEntry, view, output, callback, "Switch",
					this.callback, handler, checker, this.context);
			return null;
		}
		else
		{
			if (this.mergeTracked)
			{
				// want to merge "tracking" change
				new SwitchBranchStep(this, "Switch", view, output.getStatus(), true, handler, this.callback, this.context).run();

				// State is read again after the step runs, so the lookup sees the refs as the step
				// left them; if no branch matches, HEAD is not set here.
				final RepositoryState rep = RepositoryState.fromRepository(view.getRepository(), view.getConfigAccess());
				final HasRef specific = rep.findAnyBranch(this.branch);
				final RefName2 branchRef = specific != null ? specific.getRef() : null;
				if (branchRef != null)
				{
					final HeadSetter headSetter = view.getHeadSetter();
					headSetter.set(branchRef, output.getStatus());
				}
			}
			// Reached on both non-remote paths; a null local branch and false tracking mean no
			// branch is created or reconfigured.
			CheckoutOperation.checkoutCommit(branch, remoteFetch, null, false, nodeEntry, view, output, callback, "Switch", this.callback, handler, checker,
					this.context);
			return null;
		}
	}
}

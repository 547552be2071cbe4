/*
 * Checks out a commit, optionally creating or moving a local branch first. The constructor copies
 * the choices from a CheckoutRequest; process logs them and delegates to the static
 * checkoutCommit, which SwitchOperation also calls directly. checkoutCommit updates the local
 * branch ref and tracking when asked, runs the checkout through SubmoduleUpdater with a
 * CheckoutAction2, clears the pending commit message for the repository location, then requests a
 * full refresh of the node entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckoutOperation extends KeyedOperation
{
	private final ProgressCallback callback;
	private final IdProvider commitId;
	private final RefName2 branch;
	private final boolean overwriteLocalBranch;
	private final boolean keepTracking;
	private final OwnerWindow context;

	/**
	 * Only commit, callback2 and context are checked for null here. With a null
	 * localBranchToCreate, commit itself is the target; otherwise the branch is pointed at commit
	 * first and becomes the target. An AppException from the ref update or the checkout ends the
	 * method before the message is cleared and the refresh is requested.
	 */
	public static void checkoutCommit(IdProvider commit, boolean overwriteLocalBranch, RefName2 localBranchToCreate, boolean mergeTrackedBranch,
			@NotNull RepositoryEntry2 nodeEntry, @NotNull RepositoryView view, @NotNull OutputSink output, @NotNull CommandCallback callback, String localizedName,
			@NotNull ProgressCallback callback2, @NotNull FailureHandler handler, @NotNull CancellationChecker checker,
			@NotNull OwnerWindow context) throws AppException
	{
		if (commit == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (callback2 == null)
		{
			throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("Argument 12 for @NotNull parameter must not be null");
		}
		final OutputHandler status = output.getStatus();
		final IdProvider target;
		if (localBranchToCreate != null)
		{
			// A local branch ref is expected here, and the check runs before any ref is touched.
			Assertions.check(localBranchToCreate.isBranch());

			// The overwrite flag is passed straight through to the ref updater along with the new
			// branch and commit.
			view.getRefUpdater().update(localBranchToCreate, commit, overwriteLocalBranch, status);
			if (commit instanceof RefName2)
			{
				final @Nullable RefName2 remoteBranch = null;
				// Tracking is configured only when commit is itself a ref: with mergeTrackedBranch
				// true the new branch gets that ref, with false it gets null.
				final RefName2 evenRemote = mergeTrackedBranch ? (RefName2) commit : remoteBranch;
				RepositoryState.configureTracking(localBranchToCreate, evenRemote, status, view);
			}
			target = localBranchToCreate;
		}
		else
		{
			target = commit;
		}
		SubmoduleUpdater.updateWithHandler(new CheckoutAction2(localizedName, status, callback2, context, target), view, output, callback, handler, checker);
		// Runs after the checkout, so the stored commit message for this location is cleared only
		// when the checkout did not throw.
		PendingCommitMessage.load(view.getLocation()).clearValue();
		callback.onResult(nodeEntry, RefreshMode.FULL, false);
	}

	@SuppressWarnings("null")
	public CheckoutOperation(Location location, CheckoutRequest request, ProgressCallback callback, OwnerWindow context)
	{
		super(location);
		if (location == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (request == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		if (callback == null)
		{
			throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
		}
		if (context == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		this.commitId = request.getTarget();

		final @Nullable RefName2 localBranch = request.getCommit();
		this.branch = localBranch;
		this.overwriteLocalBranch = request.isNewBranch();
		this.keepTracking = request.isKeepLocal();
		this.callback = callback;
		this.context = context;
	}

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
		commandKey.debug("Checkout " + nodeEntry + " (commitId=" + commitId + ";overwriteLocalBranch=" + overwriteLocalBranch + ")");
		checkoutCommit(this.commitId, this.overwriteLocalBranch, this.branch, this.keepTracking, nodeEntry, view, output, callback, "Check Out", this.callback, handler, checker, this.context);
		return null;
	}
}

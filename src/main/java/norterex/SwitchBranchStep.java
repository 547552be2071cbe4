/*
 * An OperationStep that checks out the branch held by its owning SwitchOperation, which runs it
 * before pointing HEAD at that branch when tracking changes are to be merged.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class SwitchBranchStep extends OperationStep
{
	final SwitchOperation owner;

	SwitchBranchStep(SwitchOperation owner, String name, RepositoryView view, OutputHandler hidden, boolean autoIndex, FailureHandler userLog, ProgressCallback poll, OwnerWindow okLabel)
	{
		super(name, view, hidden, autoIndex, userLog, poll, okLabel);
		this.owner = owner;
	}

	@Override
	protected void perform(boolean goal, @NotNull RepositoryView view, OutputHandler handler, FailureHandler failureHandler) throws AppException
	{
		if (view == null)
		{
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		// Passes null as the second checkout argument and forwards the goal flag and both handlers
		// unchanged.
		final CheckoutCommand stepRunner = view.getCheckoutCommand();
		stepRunner.checkout(this.owner.branch, null, goal, handler, failureHandler);
	}
}

/*
 * Runs the integrate step of a feature flow. It uses the fetch and rebase choices saved by
 * `IntegrateDialog`, the optional upstream ref, the checkout hook and the owner window, and
 * reports success once the call returns.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class IntegrateOperation extends FlowOperation {

	final IntegrateDialog owner;
	final @Nullable RefName2 ref;
	final OwnerWindow context;
	final CheckoutListener hook;

	IntegrateOperation(IntegrateDialog owner, Location repository, GitFlowConfig flowConfig, @Nullable RefName2 ref, OwnerWindow context, CheckoutListener hook) {
		super(repository, flowConfig);

		this.owner = owner;
		this.ref = ref;
		this.context = context;
		this.hook = hook;
	}

	@Override
	protected boolean doOperation(@NotNull GitFlowActionFactory actionFactory) throws AppException {
		// Any prompt from the fast-forward confirmation uses the dialog title and this operation's
		// owner window. An `AppException` from `finish` propagates, so `true` is returned only on
		// normal completion.
		actionFactory.createStartAction().finish(ref, owner.fetchSelected, owner.rebaseSelected, new FastForwardConfirmation(owner.getDialogTitle(), context), hook, context);
		return true;
	}
}

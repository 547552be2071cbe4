/*
 * Starts a commit checkout from the current selection. It registers with the selection, checks
 * that a repository node is selected and enabled, and opens a CommitCheckoutDialog. When the user
 * confirms, it submits a CheckoutOperation built from the dialog result to the host's history
 * model. The progress callback given to the constructor is forwarded to every operation it
 * launches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CheckoutLauncher extends AbstractSelectionAction<Selection>
{
	private final CheckoutStore store;
	final ProgressCallback callback;

	public CheckoutLauncher(Selection selection, CheckoutStore store, FilterContext context, ProgressCallback callback)
	{
		super(selection, context);
		if (callback == null)
		{
			throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
		}
		this.store = store;
		this.callback = callback;
		selection.register(this);
		// Calls the superclass version directly because this class overrides onMessage to ignore
		// its text; later calls through the override have no effect.
		super.onMessage(CheckOutTexts.getLabel());
	}

	@Override
	public void onMessage(String text)
	{
		// ignore
	}

	@Override
	protected boolean hasSelection(@NotNull Selection selection)
	{
		if (selection == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		return selection.getSelectedNode() != null;
	}

	@Override
	protected void runCheckout(@NotNull Selection selection)
	{
		if (selection == null)
		{
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		final RepositoryContext sm = (RepositoryContext) Assertions.notNull(selection.getSelectedNode());
		final OwnerWindow owner = this.host.getOwner();
		// If checkEnabled rejects the repository node, the method returns without opening the
		// dialog.
		if (!checkEnabled(sm, CheckoutTexts.getName(), owner))
		{
			return;
		}
		final RepositoryModel model = sm.getModel();
		final CommitCheckoutDialog checkoutDialog = new CommitCheckoutDialog(model, this.store, owner);
		checkoutDialog.setConfirmTask(new AbstractTask()
		{
			@Override
			protected void onConfirmed()
			{
				// The result is read inside onConfirmed, so it reflects the dialog state at
				// confirmation time; the operation then runs through the history model under the
				// checkout command name.
				final CheckoutRequest result = checkoutDialog.getResult();
				CheckoutLauncher.this.host.getHistoryModel().runOperation(new CheckoutOperation(sm, result, CheckoutLauncher.this.callback, owner),
						new TaskInfo(CheckoutTexts.getCommandName()));
			}
		});
	}

}

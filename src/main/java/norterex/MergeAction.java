/*
 * Menu action that merges into the working directory. It is enabled whenever the selection has a
 * repository. Running it first refuses if another operation is pending. It then opens a
 * MergeDialog that offers its heads option only when the selected revision is one of exactly two
 * heads, and the dialog's callback runs the merge on the action context's executor. The static
 * refuseIfMerging helper shows a message and reports true while a merge is unfinished.
 */
package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Action handler for "Merge". Merges a revision into the working directory.
 */
public final class MergeAction extends AbstractActionHandler {
	/**
	 * Turns the selected repository into the revision source that MergeDialog shows.
	 */
	private final ProviderFactory providerFactory;
	private final AppContext context;
	private final DialogStateStore parent;

	/**
	 * Shows a message and returns true if a merge is currently in progress.
	 */
	public static boolean refuseIfMerging(final RepositoryHandle localPath, final ActionContext context) {
		if (localPath == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		if (context == null) {
			throw new IllegalArgumentException(
				"Argument 1 for @NotNull parameter must not be null");
		}
		// Only the MERGING state blocks; any other pending operation makes this return false and
		// show nothing.
		if (localPath.getPendingOperation() == MergeState.MERGING) {
			Dialogs.showMessage(
				MergeLabels.getActionName(),
				"There is currently a Merge in progress.",
				"You have to finish the Merge before you can continue.",
				false, context.getOwnerWindow());
			return true;
		}
		return false;
	}

	public MergeAction(@NotNull final ActionSelection primarySelectionProvider,
			@NotNull final ProviderFactory providerFactory,
			@NotNull final AppContext context,
			@NotNull final DialogStateStore parent, @NotNull final ActionContext actionContext) {
		super(primarySelectionProvider, actionContext);
		this.providerFactory = providerFactory;
		this.context = context;
		this.parent = parent;
		primarySelectionProvider.register(this);
	}

	protected boolean hasRevision(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		return selectionProxy.getRepository() != null;
	}

	protected void mergeSelected(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		// isApplicable enables the action only when getRepository is non-null, and the cast
		// expects a LocalRepository in that case.
		final LocalRepository repository = (LocalRepository)Assertions.notNull(selectionProxy.getRepository());
		if (PendingOperationCheck.refuseIfPending(repository, actionContext)) {
			return;
		}

		final OwnerWindow owner = actionContext.getOwnerWindow();
		final StateHandle location = repository.toStateHandle();

		// Example: with heads [a, b] and a selected, headsOnly is true. With three heads, or with
		// a selected revision that is not a head, it is false, and the dialog disables its heads
		// option.
		final List headRevisions = repository.getHeads();
		final boolean headsOnly = headRevisions.contains(repository.getSelectedRevision())
				&& headRevisions.size() == 2;

		final MergeDialog dlg = new MergeDialog(
			location, headsOnly, context, parent, providerFactory.create(repository), owner);
		// The callback keeps the dialog to read the user's choices and this action to reach the
		// executor.
		dlg.open(new MergeDialogCallback(this, dlg, repository));
	}

	@Override
	protected boolean isApplicable(final Selectable selection) {
		return hasRevision((ActionSelection)selection);
	}

	@Override
	protected void doActionOn(final Object target) {
		mergeSelected((ActionSelection)target);
	}
}

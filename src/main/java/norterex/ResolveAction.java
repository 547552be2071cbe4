/*
 * Marks conflicting files as resolved. With a directory selected, a background scan filtered by
 * the state set is scheduled, and ResolveFilesCallback hands its result to showResults. Otherwise
 * the current file selection is filtered at once. showResults either reports that nothing was
 * found or opens ResolveFilesDialog, whose callback runs a ResolveOperation on the files the user
 * kept selected.
 */
package norterex;

import com.miratra.richtext.gui.DialogStateStore;
import java.util.Set;
import org.jetbrains.annotations.NotNull;

/**
 * Action handler for "Resolve". Marks unresolved files as resolved.
 */
public final class ResolveAction extends AbstractActionHandler {
	private static final Set skippedStates;
	private static final Set conflictStates;

	static {
		// The file listing and the directory scan both filter through this set, and it also
		// enables the action for a file selection.
		skippedStates = FileState.setOf(new FileState[]{FileState.CONFLICT});
		// Checked only against the directory selection in hasResolvableFiles.
		conflictStates = FileStatus3.of(FileStatus3.TRACKED, FileStatus3.UNTRACKED);
	}

	private final DialogStateStore parent;
	/**
	 * Package-visible so that ResolveDialogCallback can reach the executor.
	 */
	final ActionContext context;

	public ResolveAction(
			@NotNull final ActionSelection primarySelectionProvider, @NotNull final DialogStateStore parent, @NotNull final ActionContext handler) {
		super(primarySelectionProvider, handler);
		this.parent = parent;
		this.context = handler;
		primarySelectionProvider.register(this);
	}

	protected void resolveConflicts(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		final DirectoryChangeItem directorySettings = selectionProxy.getDirectorySelection().getSelectedDirectory();
		if (directorySettings != null) {
			// a directory is selected: scan it for unresolved files in the background
			final StateHandle target = directorySettings.getRoot(true);
			final ModifiedFilesScanner callback =
                    new ResolveFilesCallback(
                            this, new StatusSetFilter(skippedStates),
                            IgnoreSet.EMPTY, target);
		    // The scan runs on the executor, and its result reaches showResults later through
		    // ResolveFilesCallback.onScanned.
		    context.getExecutor().
                    schedule(callback);
		} else {
			// Without a directory, the list is built straight from the selected files and shown
			// with no scan.
			final ChangedFileList fileList = ChangedFileList.fromRepository(selectionProxy.getFileSelection(),
                    new StatusSetFilter(skippedStates));
			showResults(fileList);
		}
	}

	protected boolean hasResolvableFiles(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		// One matching state in the file selection is enough; otherwise the directory selection
		// qualifies if it has any state in conflictStates.
		if (selectionProxy.getFileSelection().hasAnyState(skippedStates)) {
			return true;
		}
		return selectionProxy.getDirectorySelection().hasAnyState(conflictStates);
	}

	void showResults(final ChangedFileList items) {
		// An empty result, including a scan that found nothing, ends with an information message
		// and no dialog.
		if (items.isEmpty()) {
			Dialogs.showMessage(
				ResolveStrings.getName(),
				"No unresolved files found.",
				"There are no files which could be resolved.",
				false, context.getOwnerWindow());
			return;
		}

		final ResolveFilesDialog dialog = new ResolveFilesDialog(items, parent, context.getOwnerWindow());
		dialog.open(new ResolveDialogCallback(this, dialog));
	}

	@Override
	protected boolean isApplicable(final Selectable selection) {
		return this.hasResolvableFiles((ActionSelection)selection);
	}

	@Override
	protected void doActionOn(final Object target) {
		this.resolveConflicts((ActionSelection)target);
	}
}

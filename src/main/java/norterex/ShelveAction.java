/*
 * Shelves the changed files selected in the working copy. It is enabled when the selection has a
 * repository, and visible only when the log state and isShown also allow it. Running it checks
 * whether the shelve extension is enabled in the repository configuration. If it is not, a
 * confirmation dialog asks to install it and hands over to ShelveExtensionEnabler; if it is,
 * shelveFiles opens a ShelveDialog on the selected paths, and its ShelveTask performs the shelve.
 * runWithExtension schedules a ShelveExtensionConfigurer on the executor.
 */
package norterex;

import java.io.File;
import java.util.List;
import org.jetbrains.annotations.NotNull;

/**
 * Action handler for "Shelve". Shelves off currently changed files.

 */
public final class ShelveAction extends AbstractActionHandler {
	public ShelveAction(
		@NotNull final ActionSelection primarySelectionProvider, @NotNull final ActionContext handler) {
		super(primarySelectionProvider, handler);
		primarySelectionProvider.register(this);
	}

	protected boolean hasRepository(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		return selectionProxy.getRepository() != null;
	}

	protected boolean isApplicable(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		final LogOrBranchInfos panelState = selectionProxy.getLogState();
		// Visible unless the log is in file view without a working copy, and only if isShown
		// agrees for the same selection.
		return isShown((Selectable)selectionProxy) && (!panelState.isFileView() || panelState.hasWorkingCopy());
	}

	protected void shelveSelected(@NotNull final ActionSelection selectionProxy) {
		if (selectionProxy == null) {
			throw new IllegalArgumentException(
				"Argument 0 for @NotNull parameter must not be null");
		}
		final LocalRepository locationHandle = (LocalRepository)Assertions.notNull(selectionProxy.getRepository());
		final OwnerWindow owner = actionContext.getOwnerWindow();

		// Without the extension nothing is shelved yet; the enabler receives the owner, the
		// repository and the selection.
		if (!locationHandle.getConfig().isExtensionEnabled(HgExtension.SHELVE)) {
			final ConfirmationDialog extensionRequiredDialog = new ConfirmationDialog(
				ShelveLabels.getTitle(),
				"Should the " + HgExtension.SHELVE.getName() + "-extension be enabled?",
				"You need to specify the path to the installed 'hgshelve.py' file.",
				"Install",
				false,
				null, owner);
			extensionRequiredDialog
                    .open(
                            new ShelveExtensionEnabler(this, owner, locationHandle,
                                    selectionProxy));
		} else {
			shelveFiles(selectionProxy, locationHandle, owner);
		}
	}

	void shelveFiles(final ActionSelection selectionProxy, final LocalRepository locationHandle,
	                        final OwnerWindow owner) {
		// Only the paths selected in the changed-files list are offered to the dialog.
		final List selectedFiles = selectionProxy.getChangedFiles().getSelectedPaths();
		final ShelveDialog dlg = new ShelveDialog(selectedFiles, owner);
		dlg.open(new ShelveTask(this, dlg, locationHandle));
	}

	void runWithExtension(final Location locationHandle,
                          final File extensionPath,
                          final Runnable statusChanger) {
		final ShelveExtensionConfigurer configurer =
                new ShelveExtensionConfigurer(
                        this,
                        locationHandle,
                        extensionPath, statusChanger
                );
		actionContext.getExecutor().schedule(configurer);
	}

	@Override
	protected boolean isApplicable(final Selectable selection) {
		return this.hasRepository((ActionSelection)selection);
	}

	@Override
	protected boolean isVisible(final Object target) {
		// The ActionSelection cast makes the compiler pick the isApplicable(ActionSelection)
		// overload, so visibility uses the log-state check while enablement uses hasRepository.
		return isApplicable((ActionSelection)target);
	}

	@Override
	protected void doActionOn(final Object target) {
		this.shelveSelected((ActionSelection)target);
	}
}

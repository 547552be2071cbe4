/*
 * Carries out a release finish with the options saved by `FinishReleaseDialog` for one release
 * ref. It also manages the dialog's shared message holder so that a failed attempt keeps the typed
 * message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class FinishReleaseOperation extends FlowOperation {

	final RefName2 ref;
	final FastForwardConfirmation releaseOptions;
	final BooleanCheck listener;
	final FinishReleaseDialog dialog;

	FinishReleaseOperation(FinishReleaseDialog dialog, Location location, GitFlowConfig flowConfig, RefName2 ref, FastForwardConfirmation releaseOptions, BooleanCheck listener) {
		super(location, flowConfig);
		this.dialog = dialog;
		this.ref = ref;
		this.releaseOptions = releaseOptions;
		this.listener = listener;
	}

	@Override
	protected boolean doOperation(@NotNull GitFlowActionFactory actionFactory) throws AppException {
		// the message is kept for the next attempt and only cleared once finishing succeeded
		dialog.tagMessage.set(dialog.commitMessage);
		// All option flags and the message come from the dialog fields, so `saveSettings` must
		// have run before this operation executes.
		actionFactory
				.createPublishAction()
				.finishRelease(
						ref,
						dialog.fetchSelected,
						dialog.tagSelected,
						dialog.deleteBranchSelected,
						dialog.pushSelected,
						dialog.commitMessage,
						releaseOptions,
						listener
				);
		// Reached only if `finishRelease` returns normally. An `AppException` skips this line and
		// leaves the message in the holder.
		dialog.tagMessage.set(null);
		return true;
	}
}

/*
 * Git-flow operation that finishes a hotfix with the options a HotfixFinishDialog saved, passing
 * the fast-forward confirmation and the branch check through to the factory's finish action.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class HotfixFinishOperation extends FlowOperation {

  @NotNull
  final RefName2 version;
  @NotNull
  final FastForwardConfirmation helper;
  @NotNull
  final BooleanCheck callbacks;

  HotfixFinishOperation(HotfixFinishDialog dialog, Location location, GitFlowConfig config, RefName2 version, FastForwardConfirmation helper, BooleanCheck callbacks) {
    super(location, config);
    this.dialog = dialog;
    this.version = version;
    this.helper = helper;
    this.callbacks = callbacks;
  }

  @NotNull
  final HotfixFinishDialog dialog;

  @Override
  protected boolean doOperation(@NotNull GitFlowActionFactory factory) throws AppException {
    // Keeps the entered message in the shared holder while finishing. If finishHotfix throws, the
    // clear below is skipped, so the next dialog opens with that message prefilled.
    this.dialog.titleState.set(this.dialog.hotfixBranchName);
    factory.createFinishAction().finishHotfix(this.version, this.dialog.fetchLatest, this.dialog.createTag, this.dialog.deleteBranch, this.dialog.pushResults, this.dialog.mergeToDevelop, this.dialog.hotfixBranchName, this.helper, this.callbacks);
    this.dialog.titleState.set(null);
    return true;
  }
}

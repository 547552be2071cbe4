/*
 * Runs the finish with the choices saved in its dialog. Rebase calls the finish variant that takes
 * no message or squash flag; otherwise the message and squash flag are passed. Both variants get
 * the delete and push flags and the fast-forward confirmation.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Finishes a feature with the options of its dialog. */
class FeatureFinishOperation extends FlowOperation {

  @NotNull
  final FeatureFinishDialog dialog;
  @NotNull
  final RefName2 feature;
  @NotNull
  final FastForwardConfirmation confirmation;

  FeatureFinishOperation(@NotNull FeatureFinishDialog dialog, @NotNull Location location, @NotNull GitFlowConfig config, @NotNull RefName2 feature, @NotNull FastForwardConfirmation confirmation) {
    super(location, config);
    this.dialog = dialog;
    this.feature = feature;
    this.confirmation = confirmation;
  }

  @Override
  protected boolean doOperation(@NotNull GitFlowActionFactory factory) throws AppException {
    // The message is stored in the shared holder before running. If finish throws, the text stays
    // there for the next dialog; it is cleared only after finish returns.
    this.dialog.messageHolder.set(this.dialog.commitMessage);
    if (this.dialog.rebase) {
      factory.createStartAction().finish(this.feature, this.dialog.deleteBranch, this.dialog.pushResults, this.confirmation);
    } else {
      factory.createStartAction().finish(this.feature, this.dialog.commitMessage, this.dialog.squash, this.dialog.deleteBranch, this.dialog.pushResults, this.confirmation);
    }
    this.dialog.messageHolder.set(null);
    return true;
  }
}

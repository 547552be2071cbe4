/*
 * Outcome of the integrate analysis. It opens the integrate dialog on the given owner with the
 * validation message and a flag telling whether the analysis found a fast-forward.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateResult implements ActionListener {

  final String description;
  final RebaseResult2 strategy;
  final IntegrateOperationFactory factory;

  IntegrateResult(IntegrateOperationFactory factory, String description, RebaseResult2 strategy) {
    this.factory = factory;
    this.description = description;
    this.strategy = strategy;
  }

  public void apply(@NotNull OwnerWindow owner) {
    boolean configured = GitFlowConfig.isConfiguredFor(this.factory.model, this.factory.branch.getConfig());
    // The fast-forward flag is true only for FAST_FORWARD; every other outcome passes false.
    IntegrateDialog dialog = new IntegrateDialog(configured, this.description, this.strategy == RebaseResult2.FAST_FORWARD, this.factory.description, this.factory.model, owner);
    dialog.open(new IntegrateRunner(this, dialog, owner));
  }
}

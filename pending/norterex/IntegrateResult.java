package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateResult implements ActionListener {

  final String description;
  final MergeKind strategy;
  final IntegrateOperationFactory factory;

  IntegrateResult(IntegrateOperationFactory factory, String description, MergeKind strategy) {
    this.factory = factory;
    this.description = description;
    this.strategy = strategy;
  }

  public void apply(@NotNull OwnerWindow owner) {
    boolean configured = GitFlowConfig.isConfiguredFor(this.factory.model, this.factory.branch.getFlowRepository());
    IntegrateDialog dialog = new IntegrateDialog(configured, this.description, this.strategy == MergeKind.FAST_FORWARD, this.factory.description, this.factory.model, owner);
    dialog.setOnFinish(new IntegrateRunner(this, dialog, owner));
  }
}

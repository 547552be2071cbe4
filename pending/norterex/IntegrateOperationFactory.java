package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateOperationFactory implements CommandFactory<RepositoryProvider> {

  @NotNull
  final RepoState branch;
  @NotNull
  final RefName2 sourceVersion;
  final RefName2 targetVersion;
  @NotNull
  final GitFlowConfig model;
  final String description;

  IntegrateOperationFactory(HotfixIntegrateAction action, RepoState branch, RefName2 sourceVersion, RefName2 targetVersion, GitFlowConfig model, String description) {
    this.action = action;
    this.branch = branch;
    this.sourceVersion = sourceVersion;
    this.targetVersion = targetVersion;
    this.model = model;
    this.description = description;
  }

  @NotNull
  final HotfixIntegrateAction action;

  public ActionListener runCommand(@NotNull RepositoryProvider provider, @NotNull FailureHandler failures, @NotNull CancellationChecker cancel, @NotNull OwnerWindow owner) {
    RepositoryView view = provider.openView(this.branch);

    try {
      MergeAnalyzer analyzer = MergeAnalyzer.create(this.branch.getFile(), view.getServices().getEventBus());
      String message = RebaseAction2.validateRebase(this.sourceVersion, this.targetVersion, view, this.action.history, cancel);
      MergeKind kind = analyzer.analyze(this.sourceVersion, this.targetVersion);
      return new IntegrateResult(this, message, kind);
    } finally {
      view.close();
    }
  }
}

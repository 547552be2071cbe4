/*
 * Command factory that opens a view on the stored repository, validates rebasing the source ref
 * onto the target, and classifies the merge. It returns an IntegrateResult that carries the
 * validation message, the classification and this factory's stored context to the dialog stage.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class IntegrateOperationFactory implements CommandFactory<RepositoryRef> {

  @NotNull
  final RepositoryItem branch;
  @NotNull
  final RefName2 sourceVersion;
  final RefName2 targetVersion;
  @NotNull
  final GitFlowConfig model;
  final String description;

  IntegrateOperationFactory(HotfixIntegrateAction action, RepositoryItem branch, RefName2 sourceVersion, RefName2 targetVersion, GitFlowConfig model, String description) {
    this.action = action;
    this.branch = branch;
    this.sourceVersion = sourceVersion;
    this.targetVersion = targetVersion;
    this.model = model;
    this.description = description;
  }

  @NotNull
  final HotfixIntegrateAction action;

  public ActionListener runCommand(@NotNull RepositoryRef provider, @NotNull FailureHandler failures, @NotNull CancellationChecker cancel, @NotNull OwnerWindow owner) {
    RepositoryView view = provider.openView(this.branch);

    try {
      MergeAnalyzer analyzer = MergeAnalyzer.create(view.getRepository());
      // Validation uses the action's preferences and the cancellation checker; the message it
      // returns is shown later in the integrate dialog.
      String message = RebaseAction2.validateRebase(this.sourceVersion, this.targetVersion, view, this.action.history, cancel);
      RebaseResult2 kind = analyzer.analyze(this.sourceVersion, this.targetVersion);
      return new IntegrateResult(this, message, kind);
    } finally {
      // The view is closed on every path, including when validation or analysis throws, so the
      // returned result holds no open view.
      view.close();
    }
  }
}

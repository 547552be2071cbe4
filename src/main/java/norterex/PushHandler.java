/*
 * Pushes the selected commits to several repositories once a repository reference is available. It
 * checks every commit in the handler map, asks for branch renames, builds refspecs, runs a
 * precheck and asks for confirmation; a failed check yields a warning action, and a cancel or
 * refusal yields null. When every step passes, it builds one push entry per repository and hands a
 * push command to the owner's runner.
 */
package norterex;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class PushHandler implements RepositoryHandler<RepositoryRef> {
  final CommitSelection selection;
  /**
   * Maps each RepositoryInfo to the CommitInfo2 that should be pushed in that repository.
   */
  final Map handlers;
  final PushCommitsAction owner;

  PushHandler(PushCommitsAction _owner, Map _handlers, CommitSelection _selection) {
    owner = _owner;
    handlers = _handlers;
    selection = _selection;
  }

  public ActionListener runCommand(@NotNull RepositoryRef repository, @NotNull FailureHandler failureHandler,
                                @NotNull CancellationChecker checker, @NotNull OwnerWindow window) {
    // Stops at the first repository whose commit fails the check and returns a warning action, so
    // nothing is pushed.
    for (RepositoryInfo repositoryInfo : (Set<RepositoryInfo>) handlers.keySet()) {
      CommitInfo2 position = (CommitInfo2)handlers.get(repositoryInfo);
      if (!PushCommitsAction.isPushable(repositoryInfo, position, repository, checker)) {
        return new NotPushableResult(this, position);
      }
    }

    // A null map means the rename dialog was cancelled.
    Map renames = BranchRenameDialog.show(new HashSet(handlers.keySet()), MainWindow.getShell(), window);
    if (renames==null) {
      return null;
    }

    // Builds refspecs keyed by RepositoryInfo from the commit map and the chosen renames; its key
    // set drives the push entries below.
    Map refSpecs = PushCommitsAction.access$100(owner, handlers, renames);

    if (!PushPrecheck.check(handlers.keySet(), MainWindow.getShell(), window)) {
      return null;
    }

    if (!Dialogs.confirm(MainWindow.getShell(),
        "Do you want to push changes up to " + CommitFormatter.format(selection.getCommit(), owner.commitFormat) + "?",
        "All commits up to the selected commit will be pushed to the corresponding repositories.",
        "Push", false, window)) {
      return null;
    }

    for (RepositoryInfo repositoryInfo : new HashSet<RepositoryInfo>(renames.keySet())) {
      renames.put(repositoryInfo, renames.get(repositoryInfo));
    }

    final PushDefinition definition = new PushDefinition();
    for (RepositoryInfo info : (Set<RepositoryInfo>)refSpecs.keySet()) {
      // Each entry pairs one repository with its rename and its refspec, passing false as the last
      // argument.
      definition.add(new PushEntry(info,
          (BranchRename)renames.get(info),
          (RefSpecWrapper)refSpecs.get(info), false));
    }

    // The push runs through the owner's runner, so the handler returns no follow-up action.
    owner.context.getRunner().run(
      new PushCommand(definition),
      PushCommitsAction.access$300("Push"));

    return null;
  }

}

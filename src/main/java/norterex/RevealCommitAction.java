/*
 * When a commit is selected, opens a progress dialog titled Reveal Commit that runs a
 * RevealCommitTask. The task loads the commit through the given loader context and reports its
 * errors against the owner window.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RevealCommitAction implements CommitSelectionListener {

  final        AbstractTreeLoader context;
  private final ClientFactory      parent;
  final         OwnerWindow        loader;

  public RevealCommitAction(AbstractTreeLoader context, ClientFactory parent, OwnerWindow loader) {
    this.context = context;
    this.parent = parent;
    this.loader = loader;
  }

  @Override
  public void onCommitSelected(@NotNull NodeSelection commit) {
    ProgressDialog.open(
        new RevealCommitTask(this, commit), parent,
        "Reveal Commit", true, new DialogTaskCallback(loader), loader
    );
  }
}

/*
 * A menu action that opens a blame view at the first commit of a CommitPair, using the owning
 * ReloadOperation's factory and window.
 */
package norterex;

class RefreshTask2 extends ContentComponent {
  final CommitPair input;
  final RepositoryEntry2 entry;
  final ReloadOperation parent;

  RefreshTask2(ReloadOperation reloadoperation, String s, CommitPair diffResult, RepositoryEntry2 entry1) {
    super(s);
    parent = reloadoperation;
    input = diffResult;
    entry = entry1;
  }

  @Override
  protected void doExecute() {
    // Unlike ProcessTask, this uses only the first commit and has no fallback, so a null first
    // side fails here.
    final CommitRefAdapter commit = (CommitRefAdapter) Assertions.notNull(input.getFirst());
    BlameHandler.openBlame(commit.getRequiredObjectId(), entry, parent.factory, new PanelGuard(parent, parent.getOwnerWindow()));
  }
}

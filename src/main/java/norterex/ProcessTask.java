/*
 * A menu action labelled by its constructor string that opens the changes view for one commit of a
 * CommitPair, scoped to a file. The owning ReloadOperation supplies the window, the action
 * registry and the settings store through its factory.
 */
package norterex;

class ProcessTask extends ContentComponent {
  final CommitPair input;
  final AnnotateState config;
  final RepositoryEntry2 entry;
  final ProgressRunner monitor;
  final ReloadOperation parent;

  ProcessTask(ReloadOperation reloadoperation, String s, CommitPair diffResult, AnnotateState state, RepositoryEntry2 entry1, ProgressRunner progressrunner) {
    super(s);
    parent = reloadoperation;
    input = diffResult;
    config = state;
    entry = entry1;
    monitor = progressrunner;
  }

  @Override
  protected void doExecute() {
    // The Assertions.notNull call below throws if both sides of the pair are null.
    CommitRefAdapter commit = (CommitRefAdapter) input.getSecond();
    // Prefer the second commit and fall back to the first one
    ChangesView.show((CommitRefAdapter) Assertions.notNull(commit != null ? commit : (CommitRefAdapter) input.getFirst()), config.getFilePath(), entry,
        new PanelGuard(parent, parent.getOwnerWindow()), monitor, new WindowActions(parent.factory.getActionRegistry(), parent.getOwnerWindow()),
        parent.factory.getSettingsStore());
  }
}

package norterex;

/** Opens the repository chosen in the Open Repository dialog once the user has confirmed it. */
class CallbackTask extends AbstractTask {
  final RepositoryOpener owner;
  final ProjectViewTab localTab;
  final ProjectNode node;
  final AbstractTabPage tabPage;
  final GitRunnerSupplier gStore;
  final OpenRepositoryDialog dialog;

  CallbackTask(RepositoryOpener owner, ProjectViewTab localTab, ProjectNode node, AbstractTabPage tabPage, GitRunnerSupplier gStore, OpenRepositoryDialog dialog) {
    this.owner = owner;
    this.localTab = localTab;
    this.node = node;
    this.tabPage = tabPage;
    this.gStore = gStore;
    this.dialog = dialog;
  }

  @Override
  protected void onConfirmed() {
    RepositoryOpener.finishOpen(owner, localTab, node, tabPage, gStore, dialog);
  }
}

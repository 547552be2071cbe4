/*
 * Task created by CommitSelectionHandler3 with the merge dialog. execute reads the selection's
 * location, the commit id and the dialog's squash choice, then runs a MergeOperation labelled
 * "Merge" on the command runner of the handler's context.
 */
package norterex;

class MergeTask extends AbstractTask {
  final LogSelection selection;
  final CommitRow commit;
  final MergeOptionsDialog progress;
  final CommitSelectionHandler3 owner;

  MergeTask(CommitSelectionHandler3 handler, LogSelection source, CommitRow commit, MergeOptionsDialog progress) {
    super();
    owner = handler;
    selection = source;
    this.commit = commit;
    this.progress = progress;
  }

  @Override
  protected void execute() {
    Location location = selection.getLocation();
    ObjectId2 sha = commit.getId();
    boolean squash = progress.isSquash();
    owner.context.getCommandRunner().execute(new MergeOperation(location, sha, squash), new TaskInfo("Merge"));
  }
}

/*
 * Rebases onto the commit it was given by running a RebaseRangeOperation against HEAD through the
 * history model of its RebaseToHeadAction's context, labelled with that action's rebase label.
 */
package norterex;

class RebaseTask extends AbstractTask {

  final ChangeSet commitInfo;
  final RepositoryInfo repo;
  final OwnerWindow monitor;
  final RebaseToHeadAction action;

  RebaseTask(RebaseToHeadAction action, ChangeSet commitInfo, RepositoryInfo repo, OwnerWindow monitor) {
    this.action = action;
    this.commitInfo = commitInfo;
    this.repo = repo;
    this.monitor = monitor;
  }

  @Override
  protected void run() {
    // The commit is addressed by its id, not by a ref name.
    final ObjectIdProvider toDo = new ObjectIdProvider(commitInfo.getId());
    final RebaseRangeOperation op = new RebaseRangeOperation(repo, RefName2.HEAD, true, toDo,
        null, false, monitor);

    action.context.getHistoryModel().runOperation(op, new TaskInfo(action.getRebaseLabel()));
  }
}

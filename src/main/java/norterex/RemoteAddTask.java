/*
 * Task opened by the Add Remote confirmation; when executed it starts RemoteFetcher.fetch for the
 * repository.
 */
package norterex;

class RemoteAddTask extends AbstractTask {
  final RepositoryInfo branch;
  final PullAction action;

  RemoteAddTask(PullAction action, RepositoryInfo branch) {
    this.action = action;
    this.branch = branch;
  }

  @Override
  protected void execute() {
    this.action.remoteRepository.fetch(this.branch);
  }
}

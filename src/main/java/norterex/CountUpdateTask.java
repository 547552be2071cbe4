/*
 * Runnable that, unless the owner's runner is disposed, hands the node the tracking state's ahead
 * and behind commit counts and stores a RepoSnapshot of the captured lists, repository state and
 * config as the runner's result for the owner's target.
 */
package norterex;

import java.util.List;

class CountUpdateTask implements Runnable {
  final CommitNode2 dialog;
  final TrackingState model;
  final List first;
  final List second;
  final List third;
  final List fourth;
  final RepositoryState callback;
  final GitFlowConfig session;
  final ProgressTask owner;

  CountUpdateTask(ProgressTask task, CommitNode2 commitnode2, TrackingState readmodel, List list, List list1, List list2, List list3,
                  RepositoryState repositorystate, GitFlowConfig gitflowconfig) {
    owner = task;
    this.dialog = commitnode2;
    this.model = readmodel;
    this.first = list;
    this.second = list1;
    this.third = list2;
    this.fourth = list3;
    this.callback = repositorystate;
    this.session = gitflowconfig;
  }

  @Override
  public void run() {
    // When disposed, neither counts nor result are set.
    if (!owner.runner.isDisposed()) {
      // A null model sets both counts to null rather than zero.
      dialog.setCounts(null != model ? Integer.valueOf(model.getCommitsAhead().size()) : null, null != model ? Integer.valueOf(model.getCommitsBehind().size()) : null);
      owner.runner.setResult(owner.target, new RepoSnapshot(first, second, third, fourth, callback, session));
    }
  }
}

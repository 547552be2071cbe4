/*
 * Completes a background load by merging the pending entries into the results list and publishing
 * a RepoSnapshot to the owning task's runner. Nothing is published once that runner has been
 * disposed.
 */
package norterex;

import java.util.List;

class ListMergeTask implements Runnable {
  final List results;
  final List pending;
  final List sources;
  final List targets;
  final List extras;
  final RepositoryState callback;
  final GitFlowConfig session;
  final ProgressTask owner;

  ListMergeTask(ProgressTask task, List list, List list1, List list2, List list3, List list4, RepositoryState repositorystate, GitFlowConfig gitflowconfig) {
    owner = task;
    this.results = list;
    this.pending = list1;
    this.sources = list2;
    this.targets = list3;
    this.extras = list4;
    this.callback = repositorystate;
    this.session = gitflowconfig;
  }

  @Override
  public void run() {
    // Skipping a disposed runner leaves results unmodified, so the merge below happens at most
    // once, and only while a consumer still exists.
    if (!owner.runner.isDisposed()) {
      // This mutates the shared results list in place, so the snapshot sees the merged entries.
      results.addAll(pending);
      owner.runner.setResult(owner.target, new RepoSnapshot(results, sources, targets, extras, callback, session));
      owner.runner.setLoading(false);
    }
  }
}

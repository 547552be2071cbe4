/*
 * Deferred step that, when run, schedules a new CommitListOpener for the captured commits and
 * consumer on the context's command runner.
 */
package norterex;

import java.util.List;

final class CommitListRunnable implements Runnable {
  final ActionContext context;
  final List commits;
  final CompareCallbacks consumer;

  CommitListRunnable(ActionContext context, List commits, CompareCallbacks consumer) {
    this.context = context;
    this.commits = commits;
    this.consumer = consumer;
  }

  public void run() {
    context.getCommandRunner().schedule(new CommitListOpener(commits, consumer));
  }
}

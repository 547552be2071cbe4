/*
 * Runnable that returns at once if the tree is disposed; otherwise it detaches the progress
 * session and, once the request is done or aborted, refreshes the session and updates and
 * reselects it in the tree.
 */
package norterex;

class RefreshTask3 implements Runnable {
  final RefreshContext owner;

  RefreshTask3(RefreshContext owner0) {
    owner = owner0;
  }

  public void run() {
    if (owner.tree.isDisposed())
      return;

    owner.progress.setSession(null);

    if (owner.request.isDone() || owner.request.isAborted()) {
      owner.session.refresh();

      owner.tree.update(owner.request, false);

      if (owner.tree.getSelection() != null)
        owner.tree.select(owner.request);
    }
  }
}

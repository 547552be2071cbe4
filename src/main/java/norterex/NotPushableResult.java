/*
 * Result action returned by PushHandler when a commit fails the pushability check. Its apply
 * method shows a warning on the main shell that names the commit id and explains that the
 * repository information was probably stale.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NotPushableResult implements ActionListener {
  final CommitInfo2 commit;
  final PushHandler outer;

  NotPushableResult(PushHandler _outer, CommitInfo2 _commit) {
    outer = _outer;
    commit = _commit;
  }

  public void apply(@NotNull OwnerWindow window) {
    Dialogs.showWarning(MainWindow.getShell(),
                   "Commit " + commit.getCommitId() + " is not pushable anymore.",
                   "Probably you have invoked Push on outdated information. This may occur when invoking quickly after modifying the repository when the Refresh is still progressing.",
                   false, window);
  }

}

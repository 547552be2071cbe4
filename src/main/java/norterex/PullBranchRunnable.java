/*
 * Runnable given to PullOptionsDialog. When run, it shows the pull dialog for one repository and
 * its remote list, using the action's PreferenceStore and a PullBranchCallback bound to this
 * runnable.
 */
package norterex;

import java.util.List;

class PullBranchRunnable implements Runnable {
  final RepositoryInfo branch;
  final List files;
  final PullState info;
  final OwnerWindow context;
  final PullAction action;

  PullBranchRunnable(PullAction action, RepositoryInfo branch, List files, PullState info, OwnerWindow context) {
    this.action = action;
    this.branch = branch;
    this.files = files;
    this.info = info;
    this.context = context;
  }

  public void run() {
    PullDialog.showPullDialog(this.branch, this.files, this.info, action.logger, this.context, new PullBranchCallback(this));
  }
}

/*
 * Most ids reuse the shared GraphActions ids. Six of them, for the diff tree, opening a file,
 * resetting the tree, showing all branches or one branch, and showing a diff, are created here
 * under a log. prefix.
 */
package norterex;

/** The ids of the actions on the commits of the log graph (its context menu and toolbar). */
final class LogActionIds {
  static final ActionId ADD_COMMENT = GraphActions.addComment;
  static final ActionId CHECKOUT = GraphActions.checkOut;
  static final ActionId CHERRY_PICK = GraphActions.cherryPick;
  static final ActionId COMPARE = GraphActions.compareCommits;
  static final ActionId COPY_ID = GraphActions.copyId;
  static final ActionId COPY_MESSAGE = GraphActions.copyMessage;
  /**
   * DIFF is the compare-with-local id, not a separate diff action.
   */
  static final ActionId DIFF = GraphActions.compareWithLocal;
  static final ActionId DIFF_TREE = ActionId.of("log.diffTree");
  static final ActionId MERGE = GraphActions.merge;
  static final ActionId MERGE_PULL_REQUEST = GraphActions.mergePullRequest;
  static final ActionId OPEN_FILE = ActionId.of("log.openFile");
  static final ActionId REBASE_TO_HEAD = GraphActions.rebase;
  static final ActionId REJECT_PULL_REQUEST = GraphActions.rejectPullRequest;
  /**
   * RESET_TO_COMMIT is the shared reset id, while RESET_TREE below is its own log id.
   */
  static final ActionId RESET_TO_COMMIT = GraphActions.reset;
  static final ActionId RESET_TREE = ActionId.of("log.resetTree");
  static final ActionId RETRACT_PULL_REQUEST = GraphActions.retractPullRequest;
  static final ActionId SHOW_ALL_BRANCHES = ActionId.of("log.showAllBranches");
  static final ActionId SHOW_BRANCH_ONLY = ActionId.of("log.showBranchOnly");
  static final ActionId SHOW_DIFF = ActionId.of("log.showDiff");
  static final ActionId STASH = GraphActions.stashSave;

  /**
   * No instances are made; the class only holds constants.
   */
  private LogActionIds() {
  }
}

/*
 * Gives the log window a single place for its action ids. Most constants alias ids already defined
 * in GraphActions or ActionIds, and the rest create new ids with ActionId.of using a "log."
 * prefix. Several constant names differ from the action they alias, so the value on the right, not
 * the name, tells which action is meant.
 */
package norterex;

/** The ids of the actions of the log window besides those on commits: views, layouts, output, refs and files. */
final class CommonActionIds {
  static final ActionId BRANCHES_VIEW = GraphActions.showBranches;
  static final ActionId BRANCH_COLORING = GraphActions.coloringBranch;
  /**
   * BRANCH_CONTEXT is the pull action.
   */
  static final ActionId BRANCH_CONTEXT = GraphActions.pull;
  /**
   * Ids made with ActionId.of are defined only here, each as "log." followed by a camel-case name.
   */
  static final ActionId BRANCH_OPERATION = ActionId.of("log.branchOperation");
  static final ActionId CHANGES_VIEW = GraphActions.showChanges;
  static final ActionId CLEAR_OUTPUT = GraphActions.clearOutput;
  static final ActionId COMMENTS_VIEW = GraphActions.showComments;
  static final ActionId COPY_NAME = GraphActions.copyName;
  static final ActionId COPY_PATH = GraphActions.copyRelativePath;
  static final ActionId CREATE_BRANCH = ActionId.of("log.createBranch");
  static final ActionId CREATE_PULL_REQUEST = GraphActions.createPullRequest;
  static final ActionId CUSTOMIZE_TOOLBAR = GraphActions.customize;
  static final ActionId DEFAULT_COLORING = GraphActions.coloringDefault;
  static final ActionId DELETE_COMMENT = GraphActions.deleteComment;
  static final ActionId DELETE_REF = GraphActions.delete;
  static final ActionId DETAILS_VIEW = GraphActions.showDetails;
  static final ActionId DROP_PULL_REQUEST_DATA = GraphActions.dropLocalData;
  static final ActionId EDIT_COMMENT = GraphActions.editComment;
  static final ActionId ENABLE_FLAG = ActionId.of("log.enableFlag");
  /**
   * EXIT and TOGGLE_TOOLBAR come from ActionIds rather than GraphActions.
   */
  static final ActionId EXIT = ActionIds.exit;
  static final ActionId FETCH_PULL_REQUEST = GraphActions.fetchPullRequest;
  static final ActionId FILES_VIEW = GraphActions.showFiles;
  static final ActionId FORWARD_OUTPUT = ActionId.of("log.forwardOutput");
  static final ActionId GRAPH_VIEW = GraphActions.showCommits;
  /**
   * The same id that CommitNavigationActions registers with its Jump to Commit shortcut.
   */
  static final ActionId JUMP_TO_COMMIT = GraphActions.jumpTo;
  static final ActionId MAIN_LAYOUT = GraphActions.mainPerspective;
  static final ActionId MERGEABLE_COLORING = GraphActions.coloringMergeable;
  static final ActionId MERGE_STATE = ActionId.of("log.mergeState");
  static final ActionId NEXT_CHANGE = GraphActions.nextChange;
  static final ActionId NEXT_COMMENT = GraphActions.gotoNextComment;
  static final ActionId OPEN_EXTERNAL = ActionId.of("log.openExternal");
  static final ActionId OPEN_WINDOW = GraphActions.openWorkingTree;
  static final ActionId OUTPUT_VIEW = GraphActions.showOutput;
  static final ActionId PREVIOUS_CHANGE = GraphActions.previousChange;
  static final ActionId PREVIOUS_COMMENT = GraphActions.gotoPreviousComment;
  static final ActionId PUSH = GraphActions.push;
  static final ActionId PUSH_TO = ActionId.of("log.pushTo");
  static final ActionId REFRESH_PULL_REQUESTS = GraphActions.refreshPullRequests;
  static final ActionId RESET_LAYOUT = ActionId.of("log.resetLayout");
  static final ActionId REVIEW_LAYOUT = GraphActions.reviewPerspective;
  /**
   * RUN_BRANCH_ACTION is the blame action, and SELECT_CHANGES below is viewLog.
   */
  static final ActionId RUN_BRANCH_ACTION = GraphActions.blame;
  static final ActionId SAVE_FILE = GraphActions.saveAs;
  static final ActionId SAVE_LAYOUT = ActionId.of("log.saveLayout");
  static final ActionId SELECT_CHANGES = GraphActions.viewLog;
  static final ActionId SELECT_COMMIT = ActionId.of("log.selectCommit");
  static final ActionId SHOW_CHANGES = ActionId.of("log.showCommitChanges");
  static final ActionId SHOW_COMMIT = ActionId.of("log.showCommit");
  static final ActionId SHOW_REFS = ActionId.of("log.showRefs");
  static final ActionId SHOW_TREE = ActionId.of("log.showTree");
  static final ActionId SYNC_SCROLL = ActionId.of("log.syncScroll");
  static final ActionId TOGGLE_SETTING = ActionId.of("log.toggleSetting");
  static final ActionId TOGGLE_TOOLBAR = ActionIds.viewToolBar;
  static final ActionId WORD_WRAP = ActionId.of("log.wordWrap");

  /**
   * Never instantiated; the class only holds constants.
   */
  private CommonActionIds() {
  }
}

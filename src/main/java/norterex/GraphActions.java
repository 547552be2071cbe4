/*
 * Holds the identifiers of the log window's actions as static constants, each made once, when the
 * class is initialized, by ActionId.of from a string key. Every key is "log." followed by the
 * field's own name, so addBranch stands for "log.addBranch" and changePhase for "log.changePhase".
 * The fields are listed in alphabetical order of name.
 */
package norterex;

/** The actions of the log window. */
final class GraphActions {
    /**
     * The key is written out as a string and is not derived from the field name, so renaming a
     * field keeps its old key unless the string is changed as well.
     */
    static final ActionId addBranch = ActionId.of("log.addBranch");
    static final ActionId addComment = ActionId.of("log.addComment");
    static final ActionId addTag = ActionId.of("log.addTag");
    static final ActionId blame = ActionId.of("log.blame");
    static final ActionId changePhase = ActionId.of("log.changePhase");
    static final ActionId checkOut = ActionId.of("log.checkOut");
    static final ActionId cherryPick = ActionId.of("log.cherryPick");
    static final ActionId clearOutput = ActionId.of("log.clearOutput");
    /**
     * The three coloring ids share the "log.coloring" key prefix, with one key each for branch,
     * default and mergeable.
     */
    static final ActionId coloringBranch = ActionId.of("log.coloringBranch");
    static final ActionId coloringDefault = ActionId.of("log.coloringDefault");
    static final ActionId coloringMergeable = ActionId.of("log.coloringMergeable");
    /**
     * compareCommits and compareWithLocal are separate ids whose keys differ only after the
     * "log.compare" prefix.
     */
    static final ActionId compareCommits = ActionId.of("log.compareCommits");
    static final ActionId compareWithLocal = ActionId.of("log.compareWithLocal");
    /**
     * The four copy ids share the "log.copy" prefix, one each for id, message, name and relative
     * path.
     */
    static final ActionId copyId = ActionId.of("log.copyId");
    static final ActionId copyMessage = ActionId.of("log.copyMessage");
    static final ActionId copyName = ActionId.of("log.copyName");
    static final ActionId copyRelativePath = ActionId.of("log.copyRelativePath");
    static final ActionId createPullRequest = ActionId.of("log.createPullRequest");
    static final ActionId customize = ActionId.of("log.customize");
    static final ActionId delete = ActionId.of("log.delete");
    static final ActionId deleteComment = ActionId.of("log.deleteComment");
    static final ActionId dropLocalData = ActionId.of("log.dropLocalData");
    static final ActionId editComment = ActionId.of("log.editComment");
    static final ActionId fetchPullRequest = ActionId.of("log.fetchPullRequest");
    static final ActionId forcePush = ActionId.of("log.forcePush");
    static final ActionId gotoNextComment = ActionId.of("log.gotoNextComment");
    static final ActionId gotoPreviousComment = ActionId.of("log.gotoPreviousComment");
    static final ActionId groupByBranch = ActionId.of("log.groupByBranch");
    static final ActionId hideView = ActionId.of("log.hideView");
    static final ActionId includeRemoteBranches = ActionId.of("log.includeRemoteBranches");
    static final ActionId jumpTo = ActionId.of("log.jumpTo");
    static final ActionId mainPerspective = ActionId.of("log.mainPerspective");
    static final ActionId maximizeView = ActionId.of("log.maximizeView");
    static final ActionId merge = ActionId.of("log.merge");
    static final ActionId mergePullRequest = ActionId.of("log.mergePullRequest");
    static final ActionId nextChange = ActionId.of("log.nextChange");
    static final ActionId openWorkingTree = ActionId.of("log.openWorkingTree");
    /**
     * phaseChange is an id of its own and is not an alias of changePhase, since its key
     * "log.phaseChange" differs from "log.changePhase".
     */
    static final ActionId phaseChange = ActionId.of("log.phaseChange");
    /**
     * previewNext, previewPrevious and previewSettings share the "log.preview" prefix, and
     * previousChange follows them only because of alphabetical order.
     */
    static final ActionId previewNext = ActionId.of("log.previewNext");
    static final ActionId previewPrevious = ActionId.of("log.previewPrevious");
    static final ActionId previewSettings = ActionId.of("log.previewSettings");
    static final ActionId previousChange = ActionId.of("log.previousChange");
    static final ActionId pull = ActionId.of("log.pull");
    static final ActionId push = ActionId.of("log.push");
    static final ActionId rebase = ActionId.of("log.rebase");
    static final ActionId rebaseAbort = ActionId.of("log.rebaseAbort");
    static final ActionId refresh = ActionId.of("log.refresh");
    static final ActionId refreshPullRequests = ActionId.of("log.refreshPullRequests");
    static final ActionId rejectPullRequest = ActionId.of("log.rejectPullRequest");
    static final ActionId rename = ActionId.of("log.rename");
    static final ActionId reset = ActionId.of("log.reset");
    static final ActionId retractPullRequest = ActionId.of("log.retractPullRequest");
    static final ActionId reveal = ActionId.of("log.reveal");
    static final ActionId revert = ActionId.of("log.revert");
    static final ActionId reviewPerspective = ActionId.of("log.reviewPerspective");
    static final ActionId saveAs = ActionId.of("log.saveAs");
    /**
     * The two select ids differ only in direction, next or previous.
     */
    static final ActionId selectNextCommit = ActionId.of("log.selectNextCommit");
    static final ActionId selectPreviousCommit = ActionId.of("log.selectPreviousCommit");
    static final ActionId setAnchorCommit = ActionId.of("log.setAnchorCommit");
    static final ActionId showBranches = ActionId.of("log.showBranches");
    static final ActionId showChanges = ActionId.of("log.showChanges");
    static final ActionId showComments = ActionId.of("log.showComments");
    static final ActionId showCommits = ActionId.of("log.showCommits");
    static final ActionId showDetails = ActionId.of("log.showDetails");
    static final ActionId showFiles = ActionId.of("log.showFiles");
    static final ActionId showOutput = ActionId.of("log.showOutput");
    /**
     * The three stash ids share the "log.stash" prefix: apply, drop and save.
     */
    static final ActionId stashApply = ActionId.of("log.stashApply");
    static final ActionId stashDrop = ActionId.of("log.stashDrop");
    static final ActionId stashSave = ActionId.of("log.stashSave");
    static final ActionId unchangedFiles = ActionId.of("log.unchangedFiles");
    static final ActionId viewLog = ActionId.of("log.viewLog");

    /**
     * Private and empty, so the class is never instantiated and serves only to hold its constants.
     */
    private GraphActions() {
    }
}

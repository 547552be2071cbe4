/*
 * Fixed English texts for pull, fetch and submodule labels, titles, descriptions and questions.
 * Every method returns a constant string except pullSubmoduleQuestion, which embeds a formatted
 * path.
 */
package norterex;

public final class PullTexts extends TextBundle {

    public static String pullMergeLabel() {
        return "Pull (Merge)";
    }

    public static String pullMergeNoCommitLabel() {
        return "Pull (Merge, no commit)";
    }

    public static String pullRebaseLabel() {
        return "Pull (Rebase)";
    }

    public static String fetchLabel() {
        return "Fetch";
    }

    public static String pullMenuLabel() {
        return "Pull";
    }

    /**
     * Used as the merge radio label in PullDialog.
     */
    public static String mergeFetchedDescription() {
        return "Merge fetched remote changes";
    }

    /**
     * Used as the rebase radio label in PullDialog.
     */
    public static String rebaseFetchedDescription() {
        return "Rebase local branch onto fetched changes";
    }

    public static String commitMergedDescription() {
        return "Commit merged remote changes";
    }

    public static String updateSubmodulesLabel() {
        return "Update registered submodules";
    }

    public static String initSubmodulesLabel() {
        return "And initialize new submodules";
    }

    public static String pruneBranchesLabel() {
        return "Prune obsolete remote tracked branches";
    }

    public static String pullDialogTitle() {
        return "Pull";
    }

    /**
     * Title of the task run by PullSubmoduleAction.
     */
    public static String pullSubmoduleTitle() {
        return "Pull Submodule";
    }

    /**
     * The path is formatted by PathFormatter and quoted in the question.
     */
    public static String pullSubmoduleQuestion(FilePath path) {
        return "Do you want to pull submodule '" + PathFormatter.format(path) + "'?";
    }

    public static String submoduleInitDescription() {
        return "The git infrastructure for this submodule will be initialized and all commits will be pulled.";
    }

    public static String pullActionLabel() {
        return "Pull";
    }

    public static String alwaysFetchSubmodulesLabel() {
        return "Always fetch new commits, tags and branches from submodule";
    }

    public static String noRemoteRepositoryTitle() {
        return "No remote repository has been found.";
    }

    public static String noRemoteRepositoryMessage() {
        return "You first need to add a remote repository to pull from.";
    }

    public static String getLabel() {
        return "Pull...";
    }

    public static String getDescription() {
        return "Pull changes from the remote repository.";
    }

    public static String getIconLabel() {
        return "Pull";
    }

    public static String pullTitle() {
        return "Pull";
    }

    /**
     * Shared by PullDialog's title and the multi-repository question.
     */
    public static String pullOrFetchTitle() {
        return "Pull or Fetch";
    }

    /**
     * Label for the remote picker or the single-remote field.
     */
    public static String remoteLabel() {
        return "Remote:";
    }
}

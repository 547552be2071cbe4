/*
 * Static holder of the translated labels and descriptions for the rebase commands: the plain
 * rebase, rebasing HEAD to a commit, rebasing commits to HEAD, and continuing, skipping or
 * aborting a rebase. Each getter passes its English key to Strings2.translate on every call, so no
 * text is cached. The private constructor keeps the class from being instantiated.
 */
package norterex;

final class RebaseTexts {
    private RebaseTexts() {
    }

    /**
     * getName, getRebaseIconLabel and getRebaseHeadToCommandName all use the key "Rebase" and so
     * return the same text.
     */
    static String getName() {
        return Strings2.translate("Rebase");
    }

    static String getRebaseLabel() {
        return Strings2.translate("Rebase...");
    }

    static String getRebaseDescription() {
        return Strings2.translate("Rebase the current branch.");
    }

    static String getRebaseIconLabel() {
        return Strings2.translate("Rebase");
    }

    static String getRebaseHeadToLabel() {
        return Strings2.translate("Rebase HEAD to...");
    }

    static String getRebaseHeadToDescription() {
        return Strings2.translate("Rebase the current branch onto the selected commit.");
    }

    static String getRebaseHeadToCommandName() {
        return Strings2.translate("Rebase");
    }

    static String getRebaseToHeadLabel() {
        return Strings2.translate("Rebase to HEAD...");
    }

    static String getRebaseToHeadDescription() {
        return Strings2.translate("Rebase the selected commits onto the current HEAD.");
    }

    static String getContinueLabel() {
        return Strings2.translate("Continue Rebase");
    }

    static String getContinueDescription() {
        return Strings2.translate("Continue the rebase after the conflicts have been resolved.");
    }

    static String getSkipLabel() {
        return Strings2.translate("Skip Commit");
    }

    static String getSkipDescription() {
        return Strings2.translate("Skip the current commit of the rebase.");
    }

    static String getAbortLabel() {
        return Strings2.translate("Abort Rebase");
    }

    static String getAbortDescription() {
        return Strings2.translate("Abort the rebase and restore the state before it.");
    }
}

/*
 * Supplies the translated texts for editing the last commit's message: the action and dialog
 * titles, which share one text, the prompt, and the error header. It also supplies the error
 * messages for a repository without commits or one in an unfinished state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// texts of Edit Commit Message
final class EditCommitMessageTexts {
    private EditCommitMessageTexts() {
    }

    static String getTitle() {
        return Strings2.translate("Edit Commit Message");
    }

    static String getDialogTitle() {
        return Strings2.translate("Edit Commit Message");
    }

    static String getDialogMessage() {
        return Strings2.translate("Enter the new message of the last commit.");
    }

    static String getErrorHeader() {
        return Strings2.translate("The commit message can't be edited.");
    }

    static String getNoCommitMessage() {
        return Strings2.translate("The repository has no commit yet.");
    }

    static String getStateErrorMessage(@NotNull String state) {
        return Strings2.translate("The repository is " + state + ". Finish or abort it first.");
    }
}

/*
 * Supplies the translated strings of the undo-last-commit dialog. The confirmation title and
 * message each have a variant for a commit that is already published. getConfirmMessage builds its
 * sentence from the commit's message, the author's name and the date in the default locale's
 * medium date and short time format, then hands the whole sentence to Strings2.translate.
 */
package norterex;

import java.text.DateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

// texts of Undo Last Commit
final class UndoLastCommitTexts {
    private UndoLastCommitTexts() {
    }

    static String getTitle() {
        return Strings2.translate("Undo Last Commit");
    }

    static String getUndoButtonText() {
        return Strings2.translate("Undo");
    }

    static String getErrorHeader() {
        return Strings2.translate("The last commit can't be undone.");
    }

    static String getNoCommitMessage() {
        return Strings2.translate("The repository has no commit yet.");
    }

    static String getConfirmTitle(boolean published) {
        return published
                ? Strings2.translate("Do you really want to undo the already pushed commit?")
                : Strings2.translate("Do you want to undo the last commit?");
    }

    static String getConfirmMessage(boolean published, @NotNull String message, @NotNull PersonInfo author, @NotNull Date date,
                                    @NotNull String commitActionName) {
        final String commit = "'" + message + "' by " + author.getName() + " on "
                + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        final String undo = "The commit " + commit + " will be removed and its changes are kept in the working tree and index, "
                + "with its message for the next " + commitActionName + ".";
        // The translated key is the fully built sentence, so it differs with each commit's
        // message, author and date.
        return Strings2.translate(published
                ? undo + " The commit is already contained in a remote branch, so the others who fetched it will still have it."
                : undo);
    }
}

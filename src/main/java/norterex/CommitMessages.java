/*
 * Holds a static helper that extracts the first line of a commit message.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CommitMessages {
    private CommitMessages() {
    }

    // the first line of a commit message
    @NotNull
    public static String getSummary(@Nullable String message) {
        if (message == null) {
            return "";
        }
        final String text = message.trim();
        final int end = text.indexOf('\n');
        // Trimming first skips leading blank lines. For example, "\n Fix bug \nDetails" is trimmed
        // to "Fix bug \nDetails", cut at index 8 and trimmed again to "Fix bug". Null gives "".
        return (end < 0 ? text : text.substring(0, end)).trim();
    }
}

/*
 * Builds a multi-line tool tip for a commit: its full name, then author and date lines when
 * present, then the trimmed message after a blank line.
 */
package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

public final class TooltipBuilder {
    /**
     * Formats as year-month-day hour:minute:second in the default time zone; SimpleDateFormat
     * keeps mutable state, so a builder should be used by one thread at a time.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @NotNull
    public String build(@NotNull CommitRefAdapter commit) {
        final StringBuilder builder = new StringBuilder();
        builder.append("Commit: ").append(commit.getFullName());
        if (commit.getAuthor() != null) {
            builder.append("\nAuthor: ").append(commit.getAuthor());
        }
        if (commit.getDate() != null) {
            builder.append("\nDate: ").append(dateFormat.format(commit.getDate()));
        }
        if (commit.getMessage() != null) {
            builder.append("\n\n").append(commit.getMessage().trim());
        }
        return builder.toString();
    }
}

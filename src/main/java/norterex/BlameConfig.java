/*
 * Turns a commit into the blame column texts, using empty strings where the author or date is
 * missing.
 */
package norterex;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.jetbrains.annotations.NotNull;

public final class BlameConfig {
    /**
     * Dates show as four-digit year, month and day, without a time.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @NotNull
    public String getCommitLabel(@NotNull CommitRefAdapter commit) {
        return commit.getName();
    }

    @NotNull
    public String getAuthorLabel(@NotNull CommitRefAdapter commit) {
        final String author = commit.getAuthor();
        return author != null ? author : "";
    }

    @NotNull
    public String getDateLabel(@NotNull CommitRefAdapter commit) {
        return commit.getDate() != null ? dateFormat.format(commit.getDate()) : "";
    }
}

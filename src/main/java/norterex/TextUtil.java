/*
 * Static string helpers: null to empty, a substring cut by start and length, line breaks flattened
 * to spaces, and greedy word wrapping at spaces.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TextUtil {

    private TextUtil() {
    }

    @NotNull
    public static String nullToEmpty(@Nullable String text) {
        return text == null ? "" : text;
    }

    @NotNull
    public static String truncate(@NotNull String text, int start, int maxLength) {
        // Start is clamped to the length, so a start past the end gives an empty string; e.g.
        // "hello", start 3, max 10 gives "lo".
        final int from = Math.min(start, text.length());
        return text.substring(from, Math.min(text.length(), from + maxLength));
    }

    @NotNull
    public static String toSingleLine(@Nullable String text) {
        return nullToEmpty(text).replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ').trim();
    }

    @NotNull
    public static String wrap(@Nullable String text, int maxLineLength) {
        final StringBuilder result = new StringBuilder();
        // Limit -1 keeps trailing empty pieces, so existing line breaks, blank lines and runs of
        // spaces survive.
        for (String line : nullToEmpty(text).split("\n", -1)) {
            if (result.length() > 0) {
                result.append('\n');
            }
            int lineLength = 0;
            for (String word : line.split(" ", -1)) {
                // A word moves to a new line when it would overflow, and a word longer than the
                // limit is never split; e.g. limit 10 and "aaaa bbbb cc": "aaaa bbbb" is 9 long,
                // adding " cc" would make 12, so "cc" starts a new line.
                if (lineLength > 0 && lineLength + 1 + word.length() > maxLineLength) {
                    result.append('\n');
                    lineLength = 0;
                } else if (lineLength > 0) {
                    result.append(' ');
                    lineLength++;
                }
                result.append(word);
                lineLength += word.length();
            }
        }
        return result.toString();
    }
}

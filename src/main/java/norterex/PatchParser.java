/*
 * Turns a diff into one listener call per hunk line in a single pass, keeping the current file,
 * both line counters, the position and a hunk flag as locals of parse. Each line is sorted by its
 * start: "diff " resets the file's state, "--- " and "+++ " outside a hunk set the path, "@@"
 * starts a hunk and reloads the counters through parseHunkHeader, and other lines inside a hunk go
 * to the listener. stripPrefix and parseStart are the helpers those branches call.
 */
package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads a unified git diff and reports each line of its hunks with its position (the number of lines below the first hunk header of
 * its file, as hosting providers count it) and its line numbers in the old and new file.
 */
public final class PatchParser {
    /**
     * stripPrefix maps this name to null, so the "+++ " branch falls back to the other side's
     * path.
     */
    private static final String NO_FILE = "/dev/null";

    @NotNull
    private final PatchListener listener;

    public PatchParser(@NotNull PatchListener listener) {
        this.listener = listener;
    }

    /**
     * One call handles any number of files, as all per-file state is reset by each "diff " line.
     */
    public void parse(@NotNull InputStream input) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8));
        FilePath path = null;
        String oldPath = null;
        int oldLine = 0;
        int newLine = 0;
        int position = 0;
        boolean inHunk = false;
        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
            // Leaving hunk mode here lets the next "--- " and "+++ " lines be read as headers, not
            // as removed or added lines.
            if (line.startsWith("diff ")) {
                path = null;
                oldPath = null;
                position = 0;
                inHunk = false;
            }
            else if (!inHunk && line.startsWith("--- ")) {
                oldPath = stripPrefix(line.substring(4));
            }
            else if (!inHunk && line.startsWith("+++ ")) {
                final String newPath = stripPrefix(line.substring(4));
                // For a deleted file the new side is null, so the old path names it; if both are
                // null, path stays null and the hunk's lines are skipped.
                final String name = newPath != null ? newPath : oldPath;
                path = name != null ? FilePath.parse(name) : null;
            }
            else if (line.startsWith("@@")) {
                // A file's first header is position 0, so its first line is 1; each later header
                // takes a position itself. Example: header, three lines (1 to 3), second header
                // (4), its first line (5).
                if (inHunk || position > 0) {
                    position++;
                }
                inHunk = true;
                // "@@ -10,3 +12,4 @@" gives oldLine 10 and newLine 12.
                final int[] starts = parseHunkHeader(line);
                oldLine = starts[0];
                newLine = starts[1];
            }
            else if (inHunk && path != null) {
                // A line of none of the three kinds, such as "\ No newline at end of file", still
                // takes a position but gets no call.
                position++;
                if (line.startsWith("+")) {
                    listener.onPatchLine(path, position, -1, newLine++, line.substring(1));
                }
                else if (line.startsWith("-")) {
                    // Only oldLine advances; the unchanged newLine is the new file's line that
                    // follows.
                    listener.onPatchLine(path, position, oldLine++, newLine, line.substring(1));
                }
                else if (line.startsWith(" ") || line.isEmpty()) {
                    // An empty line counts as context with empty text.
                    listener.onPatchLine(path, position, oldLine++, newLine++, line.isEmpty() ? line : line.substring(1));
                }
            }
        }
    }

    @Nullable
    private static String stripPrefix(@NotNull String name) {
        // Text after a tab, such as a timestamp, is cut off before the null-file check.
        final int tab = name.indexOf('\t');
        final String path = tab >= 0 ? name.substring(0, tab) : name;
        if (path.equals(NO_FILE)) {
            return null;
        }
        // "b/src/Main.java" becomes "src/Main.java"; paths without these prefixes stay whole.
        return path.startsWith("a/") || path.startsWith("b/") ? path.substring(2) : path;
    }

    // "@@ -oldStart[,count] +newStart[,count] @@"
    @NotNull
    private static int[] parseHunkHeader(@NotNull String line) {
        // parts[0] is the opening "@@"; the loop stops at the closing one, so the section text
        // after it is never read, and a missing range keeps its default 1.
        final String[] parts = line.split(" ");
        final int[] starts = {1, 1};
        for (int i = 1; i < parts.length && !parts[i].equals("@@"); i++) {
            final String part = parts[i];
            if (part.startsWith("-") && part.length() > 1) {
                starts[0] = parseStart(part.substring(1));
            }
            else if (part.startsWith("+") && part.length() > 1) {
                starts[1] = parseStart(part.substring(1));
            }
        }
        return starts;
    }

    private static int parseStart(@NotNull String range) {
        // "12,4" gives 12 and "7" gives 7; unparsable text gives 1.
        final int comma = range.indexOf(',');
        try {
            return Integer.parseInt(comma >= 0 ? range.substring(0, comma) : range);
        }
        catch (NumberFormatException e) {
            return 1;
        }
    }
}

/*
 * Parses a version string into its runs of digits and orders versions by those numbers, with
 * missing trailing parts counted as zero. Equality and hash use the trimmed text instead, so "1.2"
 * and "1.2.0" compare as 0 yet are not equal.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Version implements Comparable<Version> {

    private final String text;
    private final List<Integer> numbers;

    private Version(@NotNull String text, @NotNull List<Integer> numbers) {
        this.text = text;
        this.numbers = numbers;
    }

    @Nullable
    public static Version parse(@Nullable String text) {
        // A null or blank text yields null, not a version.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        final String trimmed = text.trim();
        final List<Integer> numbers = new ArrayList<>();
        // Splitting on non-digits turns "v2.10-rc1" into "", "2", "10", "1". The leading empty
        // part is skipped.
        for (final String part : trimmed.split("[^0-9]+")) {
            if (part.isEmpty()) {
                continue;
            }
            try {
                numbers.add(Integer.valueOf(part));
            } catch (NumberFormatException e) {
                // A digit run too large for int becomes MAX_VALUE, so it sorts above every
                // parseable number.
                numbers.add(Integer.MAX_VALUE);
            }
        }
        return new Version(trimmed, numbers);
    }

    @Override
    public int compareTo(@NotNull Version other) {
        final int count = Math.max(numbers.size(), other.numbers.size());
        for (int i = 0; i < count; i++) {
            // Comparison is numeric per part, so "1.10" sorts after "1.9".
            final int a = i < numbers.size() ? numbers.get(i) : 0;
            final int b = i < other.numbers.size() ? other.numbers.get(i) : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Version && text.equals(((Version) obj).text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}

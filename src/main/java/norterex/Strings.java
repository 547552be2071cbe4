/*
 * Static string helpers: null and blank tests, trimming to null, splitting and tokenizing, joining
 * with ", " into builders, padding, display cleanup and UTF-8 URL decoding. isNullOrEmpty and
 * trimOrNull only delegate to isEmpty and trimToNull, so each pair behaves identically. The class
 * holds no state, and its private constructor keeps it from being instantiated.
 */
package norterex;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Strings {

    private Strings() {
    }

    public static boolean isEmpty(@Nullable String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(@Nullable String text) {
        return isEmpty(text);
    }

    public static boolean isBlank(@Nullable String text) {
        // Unlike isEmpty, whitespace-only text also counts here: "  " is blank but not empty.
        return text == null || text.trim().isEmpty();
    }

    @Nullable
    public static String emptyToNull(@Nullable String text) {
        return isEmpty(text) ? null : text;
    }

    @Nullable
    public static String trimToNull(@Nullable String text) {
        // Trims before the empty test, so " " becomes "" and then null.
        return text == null ? null : emptyToNull(text.trim());
    }

    @Nullable
    public static String trimOrNull(@Nullable String text) {
        return trimToNull(text);
    }

    public static boolean contains(@NotNull String text, @NotNull String part) {
        return text.contains(part);
    }

    public static boolean contains(@NotNull String text, char c) {
        return text.indexOf(c) >= 0;
    }

    public static boolean containsChar(@NotNull String chars, char c) {
        return chars.indexOf(c) >= 0;
    }

    @NotNull
    public static String replace(@NotNull String text, @NotNull String search, @NotNull String replacement) {
        return text.replace(search, replacement);
    }

    @NotNull
    public static String repeat(@NotNull String text, int count) {
        // String.repeat throws on a negative count, so zero or less yields "" instead.
        return count <= 0 ? "" : text.repeat(count);
    }

    @NotNull
    public static String pad(@NotNull String text, int length, char c) {
        final StringBuilder sb = new StringBuilder(text);
        // Appends on the right only. Text already at or beyond length comes back unchanged, never
        // cut: pad("ab", 4, '.') gives "ab..".
        while (sb.length() < length) {
            sb.append(c);
        }
        return sb.toString();
    }

    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator) {
        return split(text, separator, false);
    }

    @NotNull
    public static List<String> split(@NotNull String text, @NotNull String separator, boolean withSeparators) {
        final List<String> result = new ArrayList<>();
        int start = 0;
        while (true) {
            final int index = text.indexOf(separator, start);
            // Every occurrence cuts and empty pieces are kept: "a,,b" split on "," gives ["a", "",
            // "b"], and "" gives [""]. With withSeparators the separator sits between pieces:
            // ["a", ",", "", ",", "b"].
            result.add(index < 0 ? text.substring(start) : text.substring(start, index));
            if (index < 0) {
                return result;
            }
            if (withSeparators) {
                result.add(separator);
            }
            start = index + separator.length();
        }
    }

    @NotNull
    public static List<String> tokenize(@NotNull String text, @NotNull String separators, boolean trim) {
        final List<String> result = new ArrayList<>();
        // Unlike split, each character of separators is a delimiter and empty tokens are dropped,
        // so "a,,b" with "," gives ["a", "b"].
        final java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(text, separators);
        while (tokenizer.hasMoreTokens()) {
            final String token = tokenizer.nextToken();
            result.add(trim ? token.trim() : token);
        }
        return result;
    }

    @NotNull
    public static String join(@NotNull String prefix, @NotNull String separator, @NotNull String suffix) {
        // Only an empty prefix suppresses the separator; an empty suffix does not, so join("a",
        // "/", "") gives "a/".
        return prefix.isEmpty() ? suffix : prefix + separator + suffix;
    }

    public static <T> void joinInto(@NotNull Collection<? extends T> items, @NotNull StringBuilder sb, @NotNull ObjectIdFormatter<T> formatter) {
        for (T item : items) {
            // The comma test looks at the whole builder, so text already in it gets a ", " before
            // the first item. appendLabels tracks the first item instead and never prefixes.
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(formatter.formatLabel(item));
        }
    }

    public static <T> void appendLabels(@NotNull Collection<? extends T> items, @NotNull StringBuilder sb, @NotNull Labeler<T> labeler) {
        boolean first = true;
        for (T item : items) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(labeler.label(item));
            first = false;
        }
    }

    public static void appendJoined(@NotNull Collection<String> items, @NotNull StringBuilder sb) {
        // Adds no separator between text already in the builder and the first item.
        sb.append(String.join(", ", items));
    }

    @NotNull
    public static String count(int count) {
        // Only 1 becomes a word; 0 and negative counts stay digits.
        return count == 1 ? "one" : String.valueOf(count);
    }

    @NotNull
    public static String toDisplayText(@Nullable String text) {
        if (text == null) {
            return "";
        }
        // CRLF is replaced first so it turns into one newline, not two; then lone CR, then each
        // tab becomes one space. "a\r\nb\rc\td" gives "a\nb\nc d".
        return text.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ');
    }

    @NotNull
    public static String urlDecode(@NotNull String text) {
        try {
            // URLDecoder also turns '+' into a space. UTF-8 is a charset every Java platform must
            // support, so the checked exception is only rethrown unchecked.
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

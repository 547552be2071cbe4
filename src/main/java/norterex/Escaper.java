/*
 * Converts text to a single-line escaped form and back. Backslash, newline and carriage return get
 * two-character escapes. Other control characters and chars above 0xff, or above 0x7f on request,
 * become a backslash, 'u' and four hex digits.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class Escaper {

    private Escaper() {
    }

    @NotNull
    public static String escape(@NotNull String text, boolean escapeNonAscii) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c < 0x20 || c > 0xff || escapeNonAscii && c > 0x7f) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @NotNull
    public static String unescape(@NotNull String text) {
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            // A lone backslash at the very end is kept as is.
            if (c != '\\' || i + 1 >= text.length()) {
                sb.append(c);
                continue;
            }
            final char next = text.charAt(++i);
            if (next == 'n') {
                sb.append('\n');
            } else if (next == 'r') {
                sb.append('\r');
            } else if (next == 'u' && i + 4 < text.length()) {
                sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                i += 4;
            } else {
                // Any other escaped character stands for itself, so two backslashes give one
                // backslash.
                sb.append(next);
            }
        }
        return sb.toString();
    }
}

/*
 * Turns file bytes into display text using a configured charset and tab width.
 */
package norterex;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NotNull;

public final class DiffConfig {
    private final Charset charset;
    private final int tabSize;

    public DiffConfig(@NotNull String encoding, int tabSize) {
        // A name the runtime does not support falls back to the platform's default charset.
        this.charset = Charset.isSupported(encoding) ? Charset.forName(encoding) : Charset.defaultCharset();
        this.tabSize = tabSize;
    }

    @NotNull
    public String toText(@NotNull byte[] content) {
        // Drops one trailing CR byte; example: the bytes a, CR give "a".
        final int length = content.length > 0 && content[content.length - 1] == '\r' ? content.length - 1 : content.length;
        final String text = new String(content, 0, length, charset);
        if (text.indexOf('\t') < 0) {
            return text;
        }
        final StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c == '\t') {
                // Pads to the next multiple of tabSize, counted over the whole output; example:
                // "ab\tc" with 4 gives "ab  c".
                do {
                    builder.append(' ');
                } while (builder.length() % tabSize != 0);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}

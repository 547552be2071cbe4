/*
 * Splits an editor setting into a command and its arguments. A quoted command may contain spaces,
 * and a blank setting gives null for both.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitEditorSettings {

    private final String command;
    private final String arguments;

    public GitEditorSettings(@Nullable String command, @Nullable String arguments) {
        this.command = command;
        this.arguments = arguments;
    }

    @NotNull
    static GitEditorSettings parse(@NotNull String value) {
        final String text = value.trim();
        if (text.isEmpty()) {
            return new GitEditorSettings(null, null);
        }
        final int end;
        final String command;
        if (text.startsWith("\"") || text.startsWith("'")) {
            // The search starts at index 1 to skip the opening quote, so a found closing quote
            // always has close of at least 1. For "\"C:/My Ed/ed.exe\" -w" the command is C:/My
            // Ed/ed.exe and the arguments are -w. Without a closing quote, all text after the
            // opening quote is the command.
            final int close = text.indexOf(text.charAt(0), 1);
            end = close > 0 ? close + 1 : text.length();
            command = text.substring(1, close > 0 ? close : text.length());
        } else {
            // Unquoted, the command ends at the first space, so "vim -f" gives "vim" and "-f"; the
            // text is already trimmed, so space is never 0.
            final int space = text.indexOf(' ');
            end = space > 0 ? space : text.length();
            command = text.substring(0, end);
        }
        return new GitEditorSettings(command, Strings.trimToNull(text.substring(end)));
    }

    @Nullable
    public String getCommand() {
        return command;
    }

    @Nullable
    public String getArguments() {
        return arguments;
    }
}

/*
 * Maps macro names to path values and expands a path that starts with a macro, trying entries in
 * insertion order and returning the first match. For example, with "$HOME" mapped to "/u/x",
 * "$HOME/a" becomes "/u/x/a", while "$HOMEDIR" stays unchanged. Only a whole name, or a name
 * followed by "/" or the platform separator, matches.
 */
package norterex;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class MacroTable implements MacroResolver {

    /**
     * Insertion order decides which macro wins when several match. Putting an existing key again
     * replaces its value but keeps its original position.
     */
    private final Map<String, String> macros = new LinkedHashMap<>();

    public void put(@NotNull String macro, @NotNull File value) {
        put(macro, value.getAbsolutePath());
    }

    public void put(@NotNull String macro, @NotNull String value) {
        macros.put(macro, value);
    }

    @NotNull
    @Override
    public String resolve(@NotNull String path) {
        for (Map.Entry<String, String> entry : macros.entrySet()) {
            if (path.equals(entry.getKey()) || path.startsWith(entry.getKey() + "/") || path.startsWith(entry.getKey() + File.separator)) {
                // Everything after the macro name, including the separator, is appended to the
                // value unchanged.
                return entry.getValue() + path.substring(entry.getKey().length());
            }
        }
        return path;
    }
}

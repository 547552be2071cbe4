/*
 * Expands a path that may start with a macro name into a real path; the result is never null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface MacroResolver {
    @NotNull
    String resolve(@NotNull String path);
}

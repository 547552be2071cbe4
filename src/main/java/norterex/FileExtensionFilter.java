/*
 * Pairs a filter's display name with its patterns string. The file dialogs pass this pair to SWT
 * as one filter entry, next to an all-files entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileExtensionFilter {

    private final String name;
    private final String patterns;

    public FileExtensionFilter(@NotNull String name, @NotNull String patterns) {
        this.name = name;
        this.patterns = patterns;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getPatterns() {
        return patterns;
    }
}

/*
 * Finds the project whose root paths include a given directory by scanning the project list in
 * order. The first match wins, and null means no project holds it.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryList {

    private final ProjectList projects;

    public RepositoryList(@NotNull ProjectList projects) {
        this.projects = projects;
    }

    @Nullable
    public ProjectNode findProject(@NotNull File root) {
        for (final ProjectNode node : projects.getItems()) {
            if (node.getRootPaths().getPaths().contains(root)) {
                return node;
            }
        }
        return null;
    }
}

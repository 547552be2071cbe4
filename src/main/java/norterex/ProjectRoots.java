/*
 * Flattens the root directories of each project in a ProjectList into a new list, built again on
 * every call, in project order and without removing duplicates.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ProjectRoots {

    private final ProjectList projects;

    public ProjectRoots(@NotNull ProjectList projects) {
        this.projects = projects;
    }

    @NotNull
    public List<File> getRoots() {
        final List<File> roots = new ArrayList<>();
        for (final ProjectNode node : projects.getItems()) {
            roots.addAll(node.getRootPaths().getPaths());
        }
        return roots;
    }
}

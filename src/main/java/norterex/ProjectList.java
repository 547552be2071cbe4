/*
 * Keeps the projects with default view options and the selected project. findOrCreate reuses a
 * matching project before it asks a factory, and remove clears the selection when the selected
 * project goes.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ProjectList extends ProjectCollection {
    private final ViewOptions defaultSettings = new ViewOptions();
    private ProjectNode selectedProject;

    @Nullable
    public static ProjectNode findOrCreate(@NotNull ProjectList projects, @NotNull File folder, @NotNull ProjectFactory factory) {
        // When a project is found, it is returned as is and the factory is never called.
        final ProjectNode existing = ProjectLookup.findProject(projects, folder);
        if (existing != null) {
            return existing;
        }

        final ProjectNode created = factory.createProjectFor(folder);
        // A null from the factory adds nothing and is passed back to the caller.
        if (created != null) {
            projects.add(created);
        }
        return created;
    }

    @NotNull
    public ViewOptions getDefaultSettings() {
        return defaultSettings;
    }

    @Nullable
    public ProjectNode getSelectedProject() {
        return selectedProject;
    }

    public void setSelectedProject(@Nullable ProjectNode project) {
        selectedProject = project;
    }

    @Override
    public void remove(@NotNull ProjectNode item) {
        super.remove(item);
        // This is an identity check; without it the selection would still point at the removed
        // project.
        if (selectedProject == item) {
            selectedProject = null;
        }
    }
}

/*
 * Typed collection of project nodes, with filtering by class and generation of display names that
 * are not already used.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

public class ProjectCollection extends ItemCollection<ProjectNode> {
    public List<ProjectNode> getProjects() {
        return getItems();
    }

    public void addProject(ProjectNode project) {
        add(project);
    }

    /**
     * Returns a new list holding the projects that are instances of cls, in collection order; the
     * stored list is not changed.
     */
    public List<ProjectNode> getProjectsOf(Class cls) {
        List<ProjectNode> all = getItems();
        List<ProjectNode> filtered = new ArrayList<ProjectNode>();
        for (ProjectNode project : all) {
            if (cls.isInstance(project)) {
                filtered.add(project);
            }
        }
        return filtered;
    }

    /**
     * Returns baseName if no project has that name, otherwise appends a counter starting at 2.
     * Example: with "App" and "App (2)" taken, it returns "App (3)".
     */
    public String formatName(String baseName) {
        String name = baseName;
        for (int index = 2; containsName(name); index++) {
            name = baseName + " (" + index + ")";
        }
        return name;
    }

    private boolean containsName(String name) {
        for (ProjectNode project : getItems()) {
            if (project.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }
}

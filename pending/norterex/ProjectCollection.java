package norterex;

import java.util.ArrayList;
import java.util.List;

public class ProjectCollection extends ItemCollection<ProjectNode> {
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
}

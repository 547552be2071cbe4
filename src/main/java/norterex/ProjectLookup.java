/*
 * Links files to projects in a ProjectCollection, either as a display name or as the owning
 * project. findProject scans every root path of every project. An exact root match returns at
 * once; otherwise a candidate root is kept and replaced as the scan goes on.
 */
package norterex;

import java.io.File;
import java.util.List;

public final class ProjectLookup {
    public static String getProjectName(ProjectCollection collection, File file) {
        String baseName = file.getName();
        // A filesystem root such as "/" has an empty name, so the whole path is used instead.
        if (Strings.isBlank(baseName)) {
            baseName = file.getPath();
        }
        return collection.formatName(baseName);
    }

    public static ProjectNode findProject(ProjectCollection collection, File path) {
        ProjectNode best = null;
        File bestPath = null;
        for (ProjectNode project : (List<ProjectNode>) collection.getItems()) {
            for (File root : project.getRootPaths()) {
                FilePath match = FilePaths.getRelativePath(root, path);
                if (match == null) {
                    continue;
                }

                if (match.isExact()) {
                    return project;
                }

                // The first non-exact match becomes the starting candidate for comparison.
                if (bestPath == null) {
                    best = project;
                    bestPath = root;
                    continue;
                }

                // The candidate is replaced only when a relative path exists from the current best
                // root to this root and is not exact; identical roots keep the earlier project.
                match = FilePaths.getRelativePath(bestPath, root);
                if (match == null || match.isExact()) {
                    continue;
                }
                best = project;
                bestPath = root;
            }
        }
        return best;
    }
}

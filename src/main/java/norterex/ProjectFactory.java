/*
 * Builds a project for a path, or returns null; ProjectList.findOrCreate calls it only when no
 * listed project matches.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public interface ProjectFactory {
    @Nullable
    ProjectNode createProjectFor(File folderOrFile);
}

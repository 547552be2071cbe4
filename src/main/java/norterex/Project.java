/*
 * Base of a project node whose root folders live in a RootPathsHolder and whose view options start
 * as a copy of given defaults. The roots decide whether the project counts as a root. Unless a
 * name was set, the roots also supply its name. A single root makes the absolute path the display
 * name.
 */
package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class Project implements ProjectNode {
    private final RootPathsHolder settings = new RootPathsHolder();
    private final ViewOptions viewOptions = new ViewOptions();
    private String name;

    /**
     * The six flags are copied value by value, so later changes to this project's options do not
     * reach the defaults. With null defaults the options keep their own initial values.
     */
    protected Project(@Nullable ViewOptions defaults) {
        if (defaults != null) {
            viewOptions.setViewRecursive(defaults.getViewRecursive());
            viewOptions.setViewAllFiles(defaults.getViewAllFiles());
            viewOptions.setViewUnversionedFiles(defaults.getViewUnversionedFiles());
            viewOptions.setViewUnchangedFiles(defaults.getViewUnchangedFiles());
            viewOptions.setViewUnchangedAssumed(defaults.getViewUnchangedAssumed());
            viewOptions.setViewIgnoredFiles(defaults.getViewIgnoredFiles());
        }
    }

    @NotNull
    public final RootPathsHolder getSettings() {
        return settings;
    }

    @Override
    public final RootPathsHolder getRootHolder() {
        return settings;
    }

    @Override
    public final PathList getRootPaths() {
        return settings.getRootPaths();
    }

    @Override
    public final void setRootPaths(PathList paths) {
        settings.setRootPaths(paths);
    }

    @Override
    public final ViewOptions getRootNode() {
        return viewOptions;
    }

    @Override
    public final boolean isRoot() {
        return !getRootPaths().getPaths().isEmpty();
    }

    @NotNull
    @Override
    public String getName() {
        if (name != null) {
            return name;
        }
        final List<File> roots = getRootPaths().getPaths();
        // With roots /a/core and /b/ui and no name set, the name is core; with no roots it is the
        // empty string.
        return roots.isEmpty() ? "" : roots.get(0).getName();
    }

    @Override
    public void setName(@NotNull String name) {
        this.name = name;
    }

    @NotNull
    @Override
    public String getDisplayName() {
        final List<File> roots = getRootPaths().getPaths();
        // One root /work/core shows as /work/core; two roots or none fall back to getName.
        return roots.size() == 1 ? roots.get(0).getAbsolutePath() : getName();
    }

    @Override
    public String toString() {
        return getName();
    }
}

/*
 * Adds no command-line options, and handle returns false for every option set, working directory
 * and path set.
 */
package norterex;

import java.io.File;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryCommandLine {

    public void addOptions(@NotNull OptionParser parser) {
    }

    public boolean handle(@NotNull OptionSet options, @NotNull AppPaths appPaths, @Nullable File cwd) {
        return false;
    }
}

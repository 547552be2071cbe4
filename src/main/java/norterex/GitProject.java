/*
 * The project type for Git, built with optional default view options.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public final class GitProject extends Project {
    public GitProject(@Nullable ViewOptions defaults) {
        super(defaults);
    }
}

/*
 * Contract for opening a repository for a working directory and closing it again.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface RepositoryProvider {
    @NotNull
    Repository3 open(@NotNull File workingDir);

    void close(@NotNull Repository3 repository);
}

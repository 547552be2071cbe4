/*
 * A provider that hands out repositories by working directory and priority, and reports which
 * owner holds each repository.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public interface LockingPool extends RepositoryProvider {
    @NotNull
    Repository3 acquire(@NotNull File workingDir, int priority);

    String getLockOwner(@NotNull Repository3 repository);
}

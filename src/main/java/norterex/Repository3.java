/*
 * A repository handle bound to a directory and to the provider that created it. release hands the
 * handle back through that provider's close method, and getPool lets LockOwners reach the same
 * provider.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public abstract class Repository3 {
    public static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.repository");
    private final File directory;
    private final RepositoryProvider pool;

    protected Repository3(@NotNull File directory, @NotNull RepositoryProvider pool) {
        this.directory = directory;
        this.pool = pool;
    }

    @NotNull
    public final File getDirectory() {
        File directory = this.directory;
        if(directory == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return directory;
        }
    }

    public final void release() {
        this.pool.close(this);
    }

    RepositoryProvider getPool() {
        return this.pool;
    }
}

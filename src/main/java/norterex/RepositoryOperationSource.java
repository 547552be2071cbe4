/*
 * Supplies the repository reference and refresh listener that wrapped operations use.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface RepositoryOperationSource {
    @NotNull
    RepositoryRef getRepositoryRef();

    @NotNull
    RefreshListener2 getContext();
}

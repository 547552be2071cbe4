/*
 * Abstract file-filter base bound to a repository context; construction fails with
 * IllegalArgumentException when that context is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractContextView extends AbstractFileFilter {
    protected AbstractContextView(@NotNull AbstractRepositoryContext repositoryContext) {
        super(repositoryContext);
        if (repositoryContext == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }
}

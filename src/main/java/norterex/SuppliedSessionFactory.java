/*
 * Creates pooled repositories, each given a work directory fetched from the optional supplier when
 * it is created, and closes them when the pool drops them.
 */
package norterex;

import lombok.SneakyThrows;
import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class SuppliedSessionFactory extends RepositoryPool implements SessionFactory
{
    public SuppliedSessionFactory( @Nullable FileSupplier workDirectorySupplier )
    {
        this.workDirectorySupplier = workDirectorySupplier;
    }

    @SneakyThrows
    @Override
    protected Repository4 createRepository( File directory )
    {
        // The supplier is asked again for every new repository; without a supplier the work
        // directory is null.
        File workDirectory = workDirectorySupplier != null ? workDirectorySupplier.get() : null;
        return new Repository4( directory, this, workDirectory );
    }

    protected void release( Repository4 repository )
    {
        repository.close();
    }

    @Override
    protected void closeRepository( Repository3 repository )
    {
        // Pool closing goes through release, so overriding release changes both paths.
        release( (Repository4) repository );
    }

    private final FileSupplier workDirectorySupplier;
}

package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

public final class SuppliedSessionFactory extends RepositoryPool implements SessionFactory
{
    public SuppliedSessionFactory( @Nullable FileSupplier workDirectorySupplier )
    {
        this.workDirectorySupplier = workDirectorySupplier;
    }

    @Override
    protected RepoHandle createRepository( File directory )
    {
        File workDirectory = workDirectorySupplier.get();
        return new RepoHandle( directory, this, workDirectory );
    }

    protected void release( RepoHandle repository )
    {
        repository.close();
    }

    @Override
    protected void closeRepository( Repository3 repository )
    {
        release( (RepoHandle) repository );
    }

    private final FileSupplier workDirectorySupplier;
}

package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSessionFactory implements SessionFactory
{
    public FileSessionFactory( @Nullable File workDirectory )
    {
        this.workDirectory = workDirectory;
    }

    @NotNull
    public RepoHandle open2( @NotNull File directory )
    {
        return new RepoHandle( directory, this, workDirectory );
    }

    public void release( @NotNull RepoHandle repository )
    {
        repository.close();
    }

    public void disposeRepository( Repository3 repository )
    {
        release( (RepoHandle) repository );
    }

    public Repository3 openRepository( File directory )
    {
        return open2( directory );
    }

    private final File workDirectory;
}

/*
 * SessionFactory that opens Repository4 handles for a directory and closes them again. Every
 * handle it opens gets this factory and the same optional work directory.
 */
package norterex;

import lombok.SneakyThrows;
import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileSessionFactory implements SessionFactory
{
    public FileSessionFactory( @Nullable File workDirectory )
    {
        this.workDirectory = workDirectory;
    }

    /**
     * SneakyThrows lets checked exceptions from the Repository4 constructor pass through without
     * being declared.
     */
    @SneakyThrows
    @NotNull
    public Repository4 open2( @NotNull File directory )
    {
        return new Repository4( directory, this, workDirectory );
    }

    public void release( @NotNull Repository4 repository )
    {
        repository.close();
    }

    public void close( Repository3 repository )
    {
        // Only Repository4 instances can be passed in; any other Repository3 type fails the cast.
        release( (Repository4) repository );
    }

    public Repository3 open( File directory )
    {
        // Delegates to open2 so both open methods build handles the same way.
        return open2( directory );
    }

    private final File workDirectory;
}

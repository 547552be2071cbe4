/*
 * Loads a repository's JGit DirCache lazily and answers lookups by path, by merge stage and for
 * conflicts. The cache is read on first use and can be dropped with invalidate or re-read with
 * refresh. findEntryIndex maps a path to a position by trying each byte encoding of that path.
 */
package norterex;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IndexCache
{
    @SneakyThrows
    public static int findEntryIndex( @NotNull DirCache indexCache, FilePath path )
    {
        // Stays -1 when no encoding variant of the path is in the index.
        int index = -1;

        for (byte[] pathBytes : TextEncoding.encodeVariants( path.getPath() ))
        {
            // DirCache.findEntry returns a non-negative position only on a match.
            int correctIndex = indexCache.findEntry(pathBytes, pathBytes.length);
            if(correctIndex >= 0)
                if(index >= 0)
                    throw new AppException("Ambiguous path '" + path + "' found in .git/index.");
                else
                    index = correctIndex;
        }
        return index;
    }

    @NotNull
    public static IndexCache open( @NotNull File directory, @NotNull FS fs )
    {
        return new IndexCache( directory, fs );
    }

    private IndexCache( File directory, FS fs )
    {
        this.directory = directory;
        this.fs = fs;
    }

    @Nullable
    public DirCache getCache()
    {
        // Loading here means callers never see a cache that has not been read yet.
        ensureLoaded();
        return cache;
    }

    public DirCacheEntry[] getEntries( @NotNull FilePath path ) throws AppException
    {
        ensureLoaded();
        // Returns the entries stored under the given directory path.
        return cache.getEntriesWithin( path.getPath() );
    }

    @Nullable
    public DirCacheEntry getEntry( @NotNull FilePath path, @Nullable MergeStage stage )
    {
        ensureLoaded();

        int index = findEntryIndex( cache, path );
        if ( index < 0 )
        {
            return null;
        }

        int pos = index;
        // nextEntry gives the first position of a different path, so the loop scans only this
        // path's stage entries. For example, stages 1–3 at positions 5–7 give a bound of 8, and
        // asking for stage 3 returns the entry at position 7.
        int nextEntryPos = cache.nextEntry( index );

        while ( pos < nextEntryPos )
        {
            DirCacheEntry entry = cache.getEntry( pos );

            if ( stage == null )
            {
                // With no stage requested, the entry at the found position is returned.
                return entry;
            }

            if ( entry.getStage() == stage.getNumber() )
            {
                return entry;
            }

            pos++;
        }

        return null;
    }

    public boolean hasConflicts()
    {
        ensureLoaded();

        for ( int i = 0; i < cache.getEntryCount(); i++ )
        {
            // Any stage above 0 means an unmerged entry.
            if ( cache.getEntry( i ).getStage() > 0 )
            {
                return true;
            }
        }

        return false;
    }

    public void invalidate()
    {
        // The next access creates and reads a new DirCache.
        cache = null;
    }

    @SneakyThrows
    public void refresh()
    {
        // A cache that was never loaded is left alone; ensureLoaded will read it fresh.
        if ( cache == null )
        {
            return;
        }

        try
        {
            cache.read();
        }
        catch ( IOException e )
        {
            throw new AppException( e );
        }
    }

    public File getDirectory()
    {
        return directory;
    }

    @SneakyThrows
    private void ensureLoaded()
    {
        if ( cache == null )
        {
            cache = new DirCache( directory, fs );

            try
            {
                cache.read();
            }
            catch ( IOException e )
            {
                throw new AppException( e );
            }
        }
    }

    private final File directory;
    private final FS fs;

    private DirCache cache;
}

/*
 * Base for a stack of per-directory levels that follows a recursive walk through a working tree. A
 * subclass decides in createChild whether a directory gets its own level. pushAll and enter go
 * deeper, and leave pops back out. Every level keeps its parent and the same work-tree root, so
 * lookups can walk up the chain.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract class DotGitStack
{
    protected DotGitStack( @Nullable FilePath path, @NotNull File workDir, @Nullable DotGitStack parent )
    {
        // Checks that a null path occurs only under a root parent (null or null-path), and that a
        // non-null path is either under a root parent or contained in the parent's path.
        Assertions.check( (path == null && (parent == null || parent.getPath() == null)) || (path != null && (parent == null || parent.getPath() == null || parent.getPath().contains(
            Assertions.notNull( path ) ))) );
        this.path = path;
        this.parent = parent;
        this.directory = workDir;
    }

    protected abstract DotGitStack createChild( @NotNull FilePath path, @NotNull DotGitStack parent, @NotNull File workDir ) throws IOException;

    protected final DotGitStack getParent()
    {
        return parent;
    }

    protected final FilePath getPath()
    {
        return path;
    }

    public final DotGitStack pushAll( @Nullable FilePath path ) throws AppException
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Pushing all " + path );
        }

        List paths = new ArrayList();
        if ( path == null )
        {
            // A null path leaves the stack unchanged.
            return this;
        }
        Collections.reverse( paths );

        DotGitStack stack = this;
        // Enters each element of the hierarchy in the order FilePathUtil returns them; a level
        // that produces no child keeps the current stack.
        for ( Object oPath : FilePathUtil.getPathHierarchy( path ) )
        {
            FilePath child = (FilePath) oPath;
            stack = stack.enter( child );
        }

        return stack;
    }

    public final DotGitStack enter( FilePath path ) throws AppException
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Pushing " + path );
        }

        DotGitStack stack;
        try
        {
            // createChild may return null, which means this directory adds no level.
            stack = createChild( path, this, directory );
            Assertions.check( stack == null || !stack.getPath().equals( this.path ) );
        }
        catch ( IOException e )
        {
            // IOException from building a level is wrapped so callers deal only with AppException.
            throw new AppException( e );
        }

        return stack != null ? stack : this;
    }

    @SuppressWarnings( "ConstantConditions" )
    public final DotGitStack leave( FilePath path )
    {
        if ( LOG.isDebugEnabled() )
        {
            LOG.debug( "Popping " + path );
        }

        // Root levels, and levels outside the left directory, stay as they are.
        if ( this.path == null || !path.isAncestorOrSelf( this.path ) )
        {
            return this;
        }

        Assertions.notNull( parent );
        // Pops every level at or below the left path. For a stack at a/b/c, leave(a/b) drops c,
        // then b, and returns level a.
        return parent.leave( path );
    }

    private final FilePath path;
    private final File directory;
    private final DotGitStack parent;

    private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.core.statusscanner.dotgitstack" );
}

/*
 * Splits a path into a repository prefix and the remainder inside it, using a prefix matcher that
 * exists only when the work tree directory is present. For non-bare repositories it also opens a
 * session handle, and refresh closes that handle.
 */
package norterex;

import org.eclipse.jgit.lib.Repository;

class PathResolver2 implements RefResolver
{
    public PathResolver2( Repository repository, GitConfigAccess config ) throws AppException
    {
        // The work tree is looked up from the parent of the repository directory.
        WorkTree workTree = WorkTreeLocator.locate( repository.getDirectory().getParentFile() );
        boolean regular = workTree.getDirectory().isDirectory();

        repoPrefixMatcher = regular ? new WalkerConfig() : null;

        try
        {
            sessionHandle = repository.isBare() ? null : DeltaFactory.create( repository, RepoSettings.NONE, new SvnAdapter( config ) );
        }
        catch ( Exception e )
        {
            // Any failure while creating the session is wrapped in AppException.
            throw new AppException( e );
        }
    }

    public HitResult resolve( String path )
    {
        if ( repoPrefixMatcher == null )
        {
            // Without a matcher the whole path is returned, with no remainder.
            return new HitResult( path, null );
        }

        path = PathNormalizer.normalize( path, PathNormalizer.defaultBase() );
        try
        {
            String repoPrefix = repoPrefixMatcher.matchPrefix(path);
            // For example, a normalized path "a/b/c" that matches prefix "a/" gives
            // HitResult("a/", "b/c").
            return new HitResult(repoPrefix, path.substring(repoPrefix.length()));
        }
        catch ( ResolveException e )
        {
            // no repository prefix matched: keep the whole path
            return new HitResult( path, null );
        }
    }

    public void refresh()
    {
        if ( sessionHandle != null )
        {
            sessionHandle.close();
        }
    }

    private final WalkerConfig repoPrefixMatcher;
    private DeltaFactory sessionHandle;
}

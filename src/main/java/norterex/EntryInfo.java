/*
 * Immutable holder that pairs a RepoInfo with an SvnLayout and a FilePath; StatusCache.getDetails
 * takes the path from commit stats or from the layout's trunk.
 */
package norterex;

public class EntryInfo
{
   private final RepoInfo repo;
   private final SvnLayout handle;
   private final FilePath path;

   public EntryInfo( final RepoInfo repo, final SvnLayout handle, final FilePath path ) {
      this.repo = repo;
      this.handle = handle;
      this.path = path;
   }

   public RepoInfo getRepo() {
      return repo;
   }

   public SvnLayout getHandle() {
      return handle;
   }

   public FilePath getPath() {
      return path;
   }
}

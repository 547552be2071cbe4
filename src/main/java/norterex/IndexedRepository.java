/*
 * Groups a repository's directory, FS, stored config and loaded index into one immutable object.
 * open loads the index from a Repository4 and passes it to create. create checks that the index
 * belongs to that repository before copying the other values from it. The constructor accepts the
 * parts directly, without checks.
 */
package norterex;

import java.io.File;

import lombok.SneakyThrows;

import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class IndexedRepository
{
   private final File directory;
   private final FS fs;
   private final StoredConfig config;
   private final IndexCache index;

   @SneakyThrows
   public static IndexedRepository open( @NotNull final Repository4 repo ) {
      // The repository must be valid before its index is read.
      Assertions.assertTrue( repo.isValid() );

      final IndexCache cache;

      cache = repo.loadIndex( true );
      // A repository without an index is reported as an error here instead of giving a null
      // result.
      if( cache == null ) {
         throw new AppException( "Repository " + repo.getDirectory() + " has no Index." );
      }

      return create( repo, cache );
   }

   public static IndexedRepository create( @NotNull final Repository4 repo,
                                           @NotNull final IndexCache index ) {
      Assertions.assertTrue( repo.isValid() );
      // Rejects an index that was not read from this repository's own index file.
      Assertions.assertTrue( index.getDirectory().equals( repo.getRepositoryFiles().getIndexFile() ) );

      return new IndexedRepository( repo.getDirectory(),
                                    repo.getFS(),
                                    repo.getRepositoryFiles().getConfig(),
                                    index );
   }

   public IndexedRepository( @NotNull final File directory,
                             @NotNull final FS fs,
                             final StoredConfig config,
                             @NotNull final IndexCache index ) {
      this.directory = directory;
      this.fs = fs;
      // Unlike the other parts, config carries no @NotNull.
      this.config = config;
      this.index = index;
   }

   @NotNull
   public File getDirectory() {
      return directory;
   }

   @NotNull
   public FS getFS() {
      return fs;
   }

   public StoredConfig getConfig() {
      return config;
   }

   @NotNull
   public IndexCache getIndex() {
      return index;
   }
}

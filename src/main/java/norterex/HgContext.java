/*
 * Holds the executable, directory and session pool for one repository directory, and registers
 * every new instance in a process-wide map keyed by that directory. The static lookup reads that
 * map, so a context must have been built for the directory before it is looked up.
 */
package norterex;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class HgContext implements ExecutableProvider {
   /**
    * Concurrent map, so contexts can be registered and looked up from several threads; a later
    * constructor for the same directory replaces the earlier entry.
    */
   private static final Map<File, HgContext> contexts = new ConcurrentHashMap<File, HgContext>();

   private final HgExecutable executable;
   private final File directory;
   private final SessionPool sessionPool;

   public HgContext ( @NotNull HgExecutable executable, @NotNull File directory, @NotNull SessionPool sessionPool ) {
      if ( executable == null ) {
         throw new IllegalArgumentException ( "Argument 0 for @NotNull parameter must not be null" );
      }
      else if ( directory == null ) {
         throw new IllegalArgumentException ( "Argument 1 for @NotNull parameter must not be null" );
      }
      else if ( sessionPool == null ) {
         throw new IllegalArgumentException ( "Argument 2 for @NotNull parameter must not be null" );
      }
      else {
         this.executable = executable;
         this.directory = directory;
         this.sessionPool = sessionPool;
         contexts.put( directory, this );
      }
   }

   // the context last created for the repository directory
   @NotNull
   public static HgContext of( @NotNull File directory ) {
      // No entry means no context was ever built for an equal File key; this fails instead of
      // returning null.
      final HgContext context = contexts.get( directory );
      if ( context == null ) {
         throw new IllegalStateException( "No Mercurial context for " + directory );
      }
      return context;
   }

   @NotNull
   public HgExecutable getExecutable() {
      HgExecutable output = this.executable;
      if ( output == null ) {
         throw new IllegalStateException ( "@NotNull method must not return null" );
      }
      else {
         return output;
      }
   }

   @NotNull
   public File getDirectory() {
      return this.directory;
   }

   @NotNull
   public SessionPool getSessionPool() {
      return this.sessionPool;
   }
}

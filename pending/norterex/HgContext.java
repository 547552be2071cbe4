package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class HgContext implements ExecutableProvider {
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
      }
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

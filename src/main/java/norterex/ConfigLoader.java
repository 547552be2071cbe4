/*
 * Reads Git configuration through JGit's SystemReader, opening the system config with no base and
 * the user config on top of it, so lookups fall back to system values. loadConfig loads both files
 * and returns the user layer. loadUserConfig wraps the user layer without loading it; resolvePath
 * then reloads that layer on every call and turns one string entry into a File, expanding a
 * leading tilde.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;

public class ConfigLoader
{
   private final FileBasedConfig config;

   public static ConfigLoader loadUserConfig( final FS fs ) {
      final FileBasedConfig system;
      final FileBasedConfig user;

      system = SystemReader.getInstance().openSystemConfig( null, fs );
      user = SystemReader.getInstance().openUserConfig( system, fs );

      return new ConfigLoader( user );
   }

   @SneakyThrows
   public static FileBasedConfig loadConfig( final FS fs ) {
      final FileBasedConfig system;
      final FileBasedConfig user;

      system = SystemReader.getInstance().openSystemConfig( null, fs );
      // The base is loaded first so that its values are in place when the user layer is read.
      system.load();
      user = SystemReader.getInstance().openUserConfig( system, fs );
      user.load();

      return user;
   }

   private ConfigLoader( final FileBasedConfig config ) {this.config = config;}

   @SneakyThrows
   public File resolvePath( final String section,
                            final String subsection,
                            final String key,
                            final File base ) {
      final String path;

      // If there is no user config file, nothing is loaded and the result is null.
      if( !config.getFile().isFile() ) {
         return null;
      }

      try {
         // The file is reloaded on every call, so edits to it are picked up.
         config.load();
      }
      catch( final ConfigInvalidException e ) {
         // A parse error is rethrown as IOException, which SneakyThrows lets escape without a
         // throws clause.
         throw new IOException( e );
      }

      path = config.getString( section, subsection, key );
      if( path == null ) {
         return null;
      }

      if( path.startsWith( "~/" ) ) {
         return new File( Settings.homeDirectory, path.substring( 2 ) );
      }

      // Example: with home /home/me, the value ~ann/repo gives username ann and parent /home,
      // which resolve to /home/ann/repo.
      if( path.startsWith( "~" ) && path.contains( "/" ) ) {
         final String username;
         final File parent;

         username = path.substring( 1, path.indexOf( "/" ) );

         parent = new File( Settings.homeDirectory ).getParentFile();
         if( parent == null ) {
            return null;
         }

         return new File( new File( parent, username ), path.substring( path.indexOf( "/" ) ) );
      }

      final File file;

      file = new File( path );
      if( file.isAbsolute() ) {
         return file;
      }

      // A relative value resolves against base; for example, hooks with base /r/.git gives
      // /r/.git/hooks.
      return new File( base, path );
   }
}

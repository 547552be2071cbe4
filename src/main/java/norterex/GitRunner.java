/*
 * Wraps a Git executable. It finds the version by running git --version and parsing the output,
 * which the CachedFileValue base caches. It runs commands with an environment and -c options taken
 * from a ScriptRunner made fresh for each call, and it reads system, user and repository
 * configuration through JGit using an FS built once in the constructor. run, computeValue,
 * getConfig and readVersionOutput are synchronized on the instance, so calls on one runner never
 * overlap, and buildEnvironment prepares the process environment for both run and
 * readVersionOutput.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitRunner extends CachedFileValue
{
   /**
    * Factory method.
    *
    * @param runner GitRunner instance. May be null, in case the GitRunner instance is not (yet)
    *               available
    */
   public static GitRunnerSupplier provider( @Nullable final GitRunner runner ) {
      // The runner is stored as given; a null runner is handed back unchanged by getRunner.
      return new GitRunnerProvider( runner );
   }

   /**
    * When cygpath.exe sits next to the executable, JGit is left to detect Cygwin itself; otherwise
    * Cygwin is ruled out. A null file counts as having no cygpath.
    */
   @NotNull
   public static FS createFS( @Nullable final File git ) {
      final FS detect;
      final PrefixedFS fs;

      detect = hasCygpath( git ) ? FS.detect() : FS.detect( Boolean.FALSE );

      fs = new PrefixedFS( detect, git );
      return fs;
   }

   /**
    * Called at the start of every run, before any process is started; it may abort the run with
    * CancelledException2.
    */
   private final GitRunnerListener listener;
   /**
    * Creates one ScriptRunner per run, which supplies environment values, -c options, checkpoint
    * filtering and the result callback.
    */
   private final ScriptFactory environmentFactory;
   private final FS fs;

   public GitRunner( final File defaultFile,
                     @NotNull final ClientFactory factory,
                     @NotNull final ScriptFactory environmentFactory,
                     @NotNull final GitRunnerListener listener ) {
      super( defaultFile, factory );

      this.listener = listener;
      this.environmentFactory = environmentFactory;
      // Built once, from the file passed to the constructor.
      this.fs = createFS( defaultFile );
   }

   /**
    * Parses the output of readVersionOutput. Example: git version 2.39.1.windows.1 is lowercased
    * and split into git, version and 2.39.1.windows.1. The first two tokens have no leading digit
    * or dot; the third yields 2.39.1. before the letters, and dropping the trailing dot gives
    * 2.39.1. The result is null when the output lacks git or no token starts with a digit or dot.
    */
   @Override
   @SuppressWarnings({"ConstantConditions"})
   public synchronized String computeValue() {
      final List tokens;
      String version;

      // Lowercased so that the git check ignores case; this throws when no executable is
      // configured.
      version = readVersionOutput().toLowerCase();
      if( !version.contains( "git" ) ) {
         return null;
      }

      tokens = Strings.split( version, " ", false );

      // version is reused to hold the result. Each token contributes its leading run of digits and
      // dots, and the loop stops at the first run that is not empty.
      version = null;
      for( final String token : ( List<String> )tokens ) {
         final StringBuilder sb;

         sb = new StringBuilder();
         for( int i = 0; i < token.length(); i++ ) {
            final char c;

            c = token.charAt( i );
            if( c == '.' || Character.isDigit( c ) ) {
               sb.append( c );
            }
            else {
               break;
            }
         }

         version = Strings.emptyToNull( sb.toString() );
         if( version != null ) {
            break;
         }
      }

      if( version != null && version.endsWith( "." ) ) {
         version = version.substring( 0, version.length() - 1 );
      }

      return version;
   }

   public FS getFS() {
      return fs;
   }

   // the Git version, null if the executable is not Git
   @Nullable
   public String getVersion() {
      return getCachedValue();
   }

   public boolean isAvailable() {
      try {
         // Any exception while running Git or parsing its output counts as unavailable.
         return getVersion() != null;
      }
      catch( Exception e ) {
         return false;
      }
   }

   @NotNull
   public ClientFactory getClientFactory() {
      return getOwner();
   }

   /**
    * A null version passes every requirement; otherwise the version must not be older than the
    * parsed requirement.
    */
   public static boolean versionAtLeast( @Nullable final Version version, @NotNull final String required ) {
      return version == null || version.compareTo( Version.parse( required ) ) >= 0;
   }

   public boolean isCygwin() {
      return hasCygpath( getFile() );
   }

   /**
    * The steps run in order: require a configured executable, notify the listener, create the
    * ScriptRunner, build the arguments, report them to lineListener, execute with stderr also
    * captured, and always record the outcome through onResult. Returns the exit code. Example:
    * options user.name=x, command fetch and args origin give the absolute git path, -c,
    * user.name=x, fetch, origin.
    */
   public synchronized int run( @NotNull final String command,
                                @NotNull final File cwd,
                                @NotNull final OutputStream stdout,
                                @NotNull final OutputStream stderr,
                                @NotNull final InputStream stdin,
                                final String prefix,
                                @Nullable CancellationChecker checkPoint,
                                @NotNull final LineListener lineListener,
                                final String... args ) throws GitException, CancelledException2 {
      final File git;
      final ScriptRunner environmentRunner;
      final List argList;
      ScriptResult result;

      git = getFile();
      if( git == null ) {
         throw GitException.notConfigured();
      }

      // The listener runs before the ScriptRunner exists, so a cancellation here triggers no
      // onResult.
      listener.accept( this );

      environmentRunner = environmentFactory.create( cwd, this, prefix );

      argList = new ArrayList();
      argList.add( git.getAbsolutePath() );
      // Config options go between the executable and the command, which is where git accepts -c.
      addConfigArgs( argList, environmentRunner );

      argList.add( command );
      argList.addAll( Arrays.asList( args ) );
      lineListener.onLines( argList );

      if( checkPoint != null ) {
         // The checkpoint is passed through the ScriptRunner; it stays null when none was given.
         checkPoint = environmentRunner.filter( checkPoint );
      }

      // The result stays failure_other unless the command exits with 0 or prints the
      // authentication message, so exceptions and dry runs both report failure_other.
      result = ScriptResult.failure_other;
      try {
         final int i;
         final ByteArrayOutputStream errBuf;
         final OutputStream stderr2;
         final String s;

         errBuf = new ByteArrayOutputStream();
         // The caller's stderr still receives all output; the copy is kept only for message
         // matching.
         stderr2 = new TeeOutputStream( stderr, errBuf );
         i = CommandExecutor.execute( argList,
                                      buildEnvironment( environmentRunner ),
                                      "git " + command,
                                      cwd,
                                      stdout,
                                      stderr2,
                                      stdin,
                                      environmentRunner,
                                      checkPoint,
                                      getOwner() );
         // After CommandExecutor returns, a dry run ends in CancelledException2 and the exit code
         // is not returned.
         if( environmentRunner.isDryRun() ) {
            throw new CancelledException2();
         }

         if( i == 0 ) {
            result = ScriptResult.success;
         }
         else {
            // Decoded with the platform charset and lowercased, so the match ignores case; any
            // other non-zero exit keeps failure_other.
            s = new String( errBuf.toByteArray() ).toLowerCase();
            if( s.contains( "fatal: authentication failed" ) ) {
               result = ScriptResult.failure_authentication;
            }
         }

         return i;
      }
      finally {
         environmentRunner.onResult( result );
      }
   }

   /**
    * Returns the system and user configuration alone when directory is null or holds no Git
    * directory. Otherwise it returns the config file in that Git directory's common directory,
    * with the user layer as its base; the variable named user holds this repository layer. Each
    * call loads the files anew, and IO and parse errors are rethrown as AppException.
    */
   @NotNull
   @SneakyThrows
   @SuppressWarnings({"ConstantConditions"})
   public synchronized Config getConfig( final File directory ) {
      final FileBasedConfig system;
      final FileBasedConfig user;

      try {
         final File gitDir;
         final File commonDirectory;

         system = ConfigLoader.loadConfig( fs );

         gitDir = directory != null ? Repository4.resolveGitDir( directory, fs ) : null;
         if( gitDir == null ) {
            return system;
         }

         commonDirectory = Repository4.getCommonDir( gitDir );

         user = new FileBasedConfig( system,
                                     new File( commonDirectory, Constants.CONFIG ),
                                     fs );
         user.load();
      }
      catch( final IOException e ) {
         throw new AppException( e );
      }
      catch( final ConfigInvalidException e ) {
         throw new AppException( e );
      }

      return user;
   }

   /**
    * Logs the raw and cached version, then the path and existence of the system and user config
    * files, and then every key the user layer lists. Missing files are not loaded, and load errors
    * are logged as warnings without stopping the dump.
    */
   public void logDiagnostics() {
      final FileBasedConfig system;

      // This runs git --version again instead of reusing the cached output.
      LOG.info( "Git version is '" + readVersionOutput() + "' (" + getCachedValue() + ")." );

      {
         final File file;

         system = SystemReader.getInstance().openSystemConfig( null, fs );
         file = system.getFile();
         LOG.info( "  System config: " + file + " ("
                      + ( file != null && file.isFile() ? "exists" : "does not exist" ) + ")" );
         try {
            if( file != null && file.isFile() ) {
               system.load();
            }
         }
         catch( final IOException e ) {
            LOG.warn( e.getMessage() );
         }
         catch( final ConfigInvalidException e ) {
            LOG.warn( e.getMessage() );
         }
      }

      {
         final FileBasedConfig user;
         final File file;

         user = SystemReader.getInstance().openUserConfig( system, fs );
         file = user.getFile();
         LOG.info( "  User config: " + file + " ("
                      + ( file != null && file.isFile() ? "exists" : "does not exist" ) + ")" );
         try {
            if( file != null && file.isFile() ) {
               user.load();
            }
         }
         catch( final IOException e ) {
            LOG.warn( e.getMessage() );
         }
         catch( final ConfigInvalidException e ) {
            LOG.warn( e.getMessage() );
         }
         // Keys without a subsection print as section.name; keys with one print as
         // section.subsection.name.
         for( final String section : user.getSections() ) {
            for( final String name : user.getNames( section ) ) {
               LOG.info( "    " + section + "." + name + "=" + user.getString( section, null, name ) );
            }
            for( final String subsection : user.getSubsections( section ) ) {
               for( final String name : user.getNames( section, subsection ) ) {
                  LOG.info( "    " + section + "." + subsection + "." + name + "=" + user.getString( section,
                                                                                                     subsection,
                                                                                                     name ) );
               }
            }
         }
      }

   }

   /**
    * Runs git --version from the executable's directory with empty stdin, discarded stderr, no
    * ScriptRunner and no checkpoint. Returns stdout decoded with the platform charset and trimmed.
    */
   @SneakyThrows
   @SuppressWarnings({"ConstantConditions"})
   private synchronized String readVersionOutput() {
      final File git;
      final ByteArrayOutputStream stdout;

      git = getFile();
      if( git == null ) {
         throw GitException.notConfigured();
      }

      stdout = new ByteArrayOutputStream();
      CommandExecutor.execute( Arrays.asList( git.getAbsolutePath(), "--version" ),
                               buildEnvironment( ( ScriptRunner )null ),
                               "git --version",
                               git.getParentFile(),
                               stdout,
                               NullOutputStream.INSTANCE,
                               NullInputStream.INSTANCE,
                               null,
                               null,
                               getOwner() );

      return stdout.toString().trim();
   }

   /**
    * Copies the process environment, lets the ScriptRunner add to the copy, and then applies fixed
    * overrides, which can replace values the runner set for HOME, GIT_EDITOR or GIT_EXEC_PATH.
    */
   @NotNull
   private Map buildEnvironment( final ScriptRunner environmentRunner ) {
      final Map environment;

      environment = new HashMap( System.getenv() );
      if( environmentRunner != null ) {
         environmentRunner.applyEnvironment( environment );
      }

      // Only override $HOME if no %HOMEDRIVE% and %HOMEPATH% are available or
      // %HOMEDRIVE%%HOMEPATH% equals to the user's home directory

      if( Platform.isWindows() ) {
         final String driveName;
         final String pathName;

         driveName = ( String )environment.get( "HOMEDRIVE" );
         pathName = ( String )environment.get( "HOMEPATH" );
         // Example: HOMEDRIVE C: and HOMEPATH \Users\me match a home directory of C:\Users\me, so
         // HOME is set; if they pointed elsewhere, HOME would be left as it is.
         if( driveName == null || pathName == null
                || Objects.equals( ( Object )( driveName + pathName ), ( Object )Settings.homeDirectory ) ) {
            environment.put( "HOME", Settings.homeDirectory );
         }
      }

      // With cat as the editor, the file is printed and cat exits, so commands that would open an
      // editor never wait for input.
      environment.put( "GIT_EDITOR", "cat" );

      // The fallback passed along with the setting is true only on macOS when GIT_EXEC_PATH is
      // unset.
      if( Settings.getBoolean( "executable.setGitExecPath",
                               Platform.isMacOs() && environment.get( "GIT_EXEC_PATH" ) == null ) ) {

         // Derive GIT_EXEC_PATH for a Git bundled inside a macOS application

         final String path;

         path = ( ( File )Assertions.assertNotNull( getFile() ) ).getAbsolutePath();
         // Example: /Applications/X.app/Contents/Resources/git/bin/git gives GIT_EXEC_PATH
         // /Applications/X.app/Contents/Resources/git/libexec/git-core; the suffix check ignores
         // case.
         if( path.toLowerCase().endsWith( ".app/contents/resources/git/bin/git" ) ) {
            environment.put( "GIT_EXEC_PATH",
                             path.substring( 0, path.length() - "bin/git".length() ) + "libexec/git-core" );
         }
      }

      return environment;
   }

   /**
    * The ScriptRunner fills a map of config options. Keys are sorted so the argument order is
    * stable, each pair becomes -c key=value, and an empty map adds nothing.
    */
   private static void addConfigArgs( final List args, final ScriptRunner environmentRunner ) {
      final Map environment;
      final List keyList;

      environment = new HashMap();
      environmentRunner.applyOptions( environment );

      keyList = new ArrayList( environment.keySet() );
      Collections.sort( keyList );

      for( final String key : ( List<String> )keyList ) {
         args.add( "-c" );
         args.add( key + "=" + environment.get( key ) );
      }
   }

   /**
    * A null file, or a file with no parent directory, counts as having no cygpath.
    */
   private static boolean hasCygpath( final File git ) {
      final File parent;

      if( git == null ) {
         return false;
      }

      parent = git.getParentFile();
      if( parent == null ) {
         return false;
      }

      return new File( parent, "cygpath.exe" ).isFile();
   }

   public static final Logger2 LOG;
   public static final FS DEFAULT_FS;

   static {
      LOG = LoggerFactory.getLogger( "norterex.gitcore.executable" );
      DEFAULT_FS = FS.DETECTED;
   }
}

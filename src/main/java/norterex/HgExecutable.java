/*
 * Wraps a Mercurial executable file. Its cached value is the version string parsed from `hg
 * --version` output, and it runs hg commands as external processes. execute validates its
 * arguments, notifies the hook and gets a runner from the script factory. It then builds the
 * argument list: the executable path, the command, sorted --config pairs from the runner, a
 * web.cacerts entry on Windows, and finally the caller's parameters. These run through
 * CommandExecutor with a locale-fixed environment, and the runner receives a result classified
 * from the exit code and error text. logEnvironment reports the version and the Mercurial
 * configuration read through the org.tmatesoft.hg internals.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.internal.ConfigFile;
import org.tmatesoft.hg.internal.Internals;

public class HgExecutable extends CachedFileValue {
   public static final Logger2 LOG = LoggerFactory.getLogger ( "norterex.hgcore.executable" );
   private final ExecutionHook hook;
   private final ScriptFactory environmentFactory;

   public HgExecutable ( File executable, ClientFactory settings, ScriptFactory scriptFactory, ExecutionHook hook ) {
      super ( executable, settings );
      if ( settings == null ) {
         throw new IllegalArgumentException ( "Argument 1 for @NotNull parameter must not be null" );
      }
      else if ( scriptFactory == null ) {
         throw new IllegalArgumentException ( "Argument 2 for @NotNull parameter must not be null" );
      }
      else if ( hook == null ) {
         throw new IllegalArgumentException ( "Argument 3 for @NotNull parameter must not be null" );
      }
      else {
         this.hook = hook;
         environmentFactory = scriptFactory;
      }
   }

   @Override
   protected String computeValue() {
      // The output is lowercased first, so the prefix check and the returned version are
      // case-insensitive. For example, "mercurial distributed scm (version 4.5.2)" passes the
      // prefix and closing-parenthesis checks. lastIndexOf(" ") points just before "4.5.2)", and
      // the substring drops the trailing ")", giving "4.5.2". Any output without the prefix or the
      // closing parenthesis yields null.
      String v = this.readVersionOutput().toLowerCase();
      if ( !v.startsWith ( "mercurial distributed scm" ) ) {
         return null;
      }
      else {
         String firstline = ( String ) Strings.split ( v, "\n", false ).get ( 0 );
         if ( !firstline.endsWith ( ")" ) ) {
            return null;
         }
         else {
            int startIndex = firstline.lastIndexOf ( " " );
            return firstline.substring ( startIndex + 1, firstline.length() - 1 );
         }
      }
   }

   public String getVersion() {
      return this.getCachedValue();
   }

   public boolean isAvailable() {
      // hasFile is checked first because getVersion may compute the cached value, which runs the
      // process and throws when there is no file.
      return this.hasFile() && this.getVersion() != null;
   }

   public void logEnvironment() {
      // Carriage returns and newlines become spaces, and double spaces are collapsed in a single
      // pass, so the multi-line version text logs as one line next to the parsed version.
      LOG.info ( "Mercurial version is \'" + this.readVersionOutput().replace ( '\r', ' ' ).replace ( '\n', ' ' ).replace ( "  ", " " )
              + "\' ("
              + this.getCachedValue()
              + ")." );
      // These are the locations Mercurial would write to; they may be null, and each is reported
      // as missing unless it is an existing file.
      File systemrc = Internals.getInstallationConfigurationFileToWrite ( new HgSessionContext() );
      File userrc = Internals.getUserConfigurationFileToWrite ( new HgSessionContext() );
      LOG.info ( "  System config: "
              + systemrc
              + " ("
              + ( systemrc != null && systemrc.isFile() ? "exists" : "does not exist" )
              + ")" );
      LOG.info ( "  User config: "
              + userrc
              + " ("
              + ( userrc != null && userrc.isFile() ? "exists" : "does not exist" )
              + ")" );

      try {
         ConfigFile e = Internals.readConfiguration ( new HgSessionContext() );
         Iterator sectionIterator = e.getSectionNames().iterator();

         while ( sectionIterator.hasNext() ) {
            String section = ( String ) sectionIterator.next();
            Iterator keyIterator = e.getSection ( section ).keySet().iterator();

            while ( keyIterator.hasNext() ) {
               String key = ( String ) keyIterator.next();
               // Keys starting with ";" are skipped and not logged as settings.
               if ( !key.trim().startsWith ( ";" ) ) {
                  LOG.info ( "    "
                          + section
                          + "."
                          + key
                          + "="
                          + e.getString ( section, key, ( String ) null ) );
               }
            }
         }
      }
      catch ( HgIOException ex ) {
         // A configuration read failure is only logged, so environment logging never fails the
         // caller.
         LOG.warn ( ex.getMessage() );
      }
   }

   /**
    * Synchronized, so one instance runs only one command at a time, also serialized with
    * readVersionOutput. Returns the raw process exit code; the runner gets the classified result
    * separately.
    */
   public synchronized int execute ( @NotNull String command, @NotNull File workingDir, @NotNull OutputStream standardOutput, @NotNull OutputStream errorOutput, @NotNull InputStream inputStream, String repoPath, CancellationChecker cancelChecker, @NotNull LineListener helper, String... parameters ) throws GitException, CancelledException2, HgNotConfiguredException {
      if ( command == null ) {
         throw new IllegalArgumentException ( "Argument 0 for @NotNull parameter must not be null" );
      }
      else if ( workingDir == null ) {
         throw new IllegalArgumentException ( "Argument 1 for @NotNull parameter must not be null" );
      }
      else if ( standardOutput == null ) {
         throw new IllegalArgumentException ( "Argument 2 for @NotNull parameter must not be null" );
      }
      else if ( errorOutput == null ) {
         throw new IllegalArgumentException ( "Argument 3 for @NotNull parameter must not be null" );
      }
      else if ( inputStream == null ) {
         throw new IllegalArgumentException ( "Argument 4 for @NotNull parameter must not be null" );
      }
      else if ( helper == null ) {
         throw new IllegalArgumentException ( "Argument 7 for @NotNull parameter must not be null" );
      }
      else if ( !this.hasFile() ) {
         throw new HgNotConfiguredException();
      }
      else {
         // The hook runs before the runner is created and before anything is executed.
         this.hook.beforeExecute ( this );
         ScriptRunner runner = this.environmentFactory.create ( workingDir, this, repoPath );
         List<String> arguments = new ArrayList<String>();
         arguments.add ( this.getFile().getAbsolutePath() );
         arguments.add ( command );
         addConfigArgs ( arguments, runner );
         addCacertArg ( arguments );
         arguments.addAll ( Arrays.asList ( parameters ) );
         // The listener receives the complete argument list before the process starts.
         helper.onLines ( arguments );
         if ( cancelChecker != null ) {
            // The runner may wrap the checker; a null checker is passed through unchanged.
            cancelChecker = runner.filter ( cancelChecker );
         }

         // Starting at failure_other means that if CommandExecutor throws, the finally block still
         // reports a failure to the runner.
         ScriptResult result = ScriptResult.failure_other;

         int exitCode;
         try {
            ByteArrayOutputStream e = new ByteArrayOutputStream();
            // Error output goes both to the caller's stream and to a buffer, so its text can be
            // inspected after exit.
            exitCode = CommandExecutor.execute ( arguments, buildEnvironment ( runner ), "hg " + command, workingDir, standardOutput, new TeeOutputStream ( errorOutput, e ), inputStream, null, cancelChecker, this.getOwner() );
            if ( exitCode == 0 ) {
               result = ScriptResult.success;
            }
            else {
               String output = new String ( e.toByteArray() );
               // Only this case-insensitive message marks an authentication failure; every other
               // non-zero exit stays failure_other.
               if ( output.toLowerCase().contains ( "fatal: authentication failed" ) ) {
                  result = ScriptResult.failure_authentication;
               }
            }
         }
         finally {
            runner.onResult ( result );
         }

         return exitCode;
      }
   }

   @SneakyThrows
   private synchronized String readVersionOutput() {
      if ( !this.hasFile() ) {
         throw new HgNotConfiguredException();
      }
      else {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         CommandExecutor.execute ( Arrays.asList ( new String[] { this.getFile().getAbsolutePath(), "--version" } ), buildEnvironment ( ( ScriptRunner ) null ), "hg --version", this.getFile().getParentFile(), out, NullOutputStream.INSTANCE, NullInputStream.INSTANCE, null, null, this.getOwner() );
         return out.toString().trim();
      }
   }

   private static void addConfigArgs ( List arguments, ScriptRunner runner ) {
      Map environment = new HashMap();
      runner.applyEnvironment ( environment );
      List keys = new ArrayList ( environment.keySet() );
      // Sorting keeps the argument order deterministic. For example, {"ui.username":"x"} adds
      // "--config" followed by "ui.username=x".
      Collections.sort ( keys );
      Iterator keyIterator = keys.iterator();

      while ( keyIterator.hasNext() ) {
         String key = ( String ) keyIterator.next();
         arguments.add ( "--config" );
         arguments.add ( key + "=" + ( String ) environment.get ( key ) );
      }

      arguments.add ( "--config" );
      // The "!" value disables the color extension, so command output carries no color codes.
      arguments.add ( "extensions.color=!" );
   }

   @SneakyThrows
   public void addCacertArg ( List cmdargs ) {
      if ( !Platform.isWindows() ) {
         return;
      }

      ConfigFile cf = new ConfigFile ( new HgSessionContext() );
      String mercurialDir = this.getFile().getParent();

      try {
         cf.addLocation ( new File ( mercurialDir, "Mercurial.ini" ) );
         cf.addLocation ( new File ( mercurialDir, "hgrc.d\\Paths.rc" ) );
      }
      catch ( HgIOException ex ) {
         throw new AppException ( ex );
      }

      if ( cf.getString ( "web", "cacerts", ( String ) null ) != null ) {
         return;
      }
      File cacert = new File ( mercurialDir, "cacert.pem" );
      cmdargs.add ( "--config" );
      cmdargs.add ( "web.cacerts=" + cacert.getAbsolutePath() );
   }

   @NotNull
   private static Map buildEnvironment ( ScriptRunner runner ) {
      // The runner's options are applied to a copy of the process environment. The locale
      // variables are put afterwards, so they always override both. The C locale keeps hg messages
      // in English, which the text checks in computeValue and execute depend on.
      Map<String, String> environment = new HashMap ( System.getenv() );
      if ( runner != null ) {
         runner.applyOptions ( environment );
      }

      environment.put ( "LC_ALL", "C" );
      environment.put ( "LANG", "en_US.UTF-8" );
      environment.put ( "LANGUAGE", "en_US.UTF-8" );
      environment.put ( "HGENCODING", "UTF-8" );
      return environment;
   }
}

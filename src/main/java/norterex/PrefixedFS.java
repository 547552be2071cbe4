/*
 * Wraps a JGit FS so that every file-system query and shell call is forwarded to the delegate,
 * while the git executable comes from a given file or, when none was given, from a search of PATH.
 * Copies made by newInstance keep both the delegate and that file.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PrefixedFS extends FS
{
   private final FS delegate;
   private final File gitExecutable;// may be null, resorting to slower implementation

   public PrefixedFS( @NotNull final FS delegate, final File gitExecutable ) {
      this.delegate = delegate;
      this.gitExecutable = gitExecutable;
   }

   public boolean supportsExecute() {
      return delegate.supportsExecute();
   }

   public boolean isCaseSensitive() {
      return delegate.isCaseSensitive();
   }

   public boolean canExecute( final File f ) {
      return delegate.canExecute( f );
   }

   public boolean setExecute( final File f, final boolean canExecute ) {
      return delegate.setExecute( f, canExecute );
   }

   public boolean retryFailedLockFileCommit() {
      return delegate.retryFailedLockFileCommit();
   }

   public ProcessBuilder runInShell( final String cmd, final String[] args ) {
      return delegate.runInShell( cmd, args );
   }

   protected File discoverGitExe() {
      if( gitExecutable == null ) {
         LOG.warn( "Resorting to slow .gitPrefix()" );
         // Looks up an executable named git in the directories of the PATH environment variable.
         return searchPath( System.getenv( "PATH" ), "git" );
      }

      final File grandParent;
      final File gitExecutableParent;

      gitExecutableParent = gitExecutable.getParentFile();
      grandParent = gitExecutableParent != null ? gitExecutableParent.getParentFile() : null;

      // The given file is returned only when it has a grandparent directory: for /usr/bin/git the
      // grandparent is /usr, so it is kept, while a bare git or /git yields null.
      return grandParent != null ? gitExecutable : null;
   }

   @Nullable
   public File getGitExecutable() {
      // A set file is returned as is; otherwise the PATH search above is run.
      return gitExecutable != null ? gitExecutable : discoverGitExe();
   }

   public FS newInstance() {
      return new PrefixedFS( delegate, gitExecutable );
   }

   protected File userHomeImpl() {
      // Home-directory lookup is left entirely to the delegate.
      return delegate.userHome();
   }

   private static final Logger2 LOG = LoggerFactory.getLogger( "norterex.core" );
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Lookup wrapper for GitRunner.
 */
public interface GitRunnerSupplier
{
   /**
    * Returns the GitRunner instance.
    */
   @NotNull
   GitRunner getRunner();

   /** The credentials used to reach Subversion repositories. */
   @NotNull
   default org.tmatesoft.svn.core.auth.ISVNAuthenticationManager getStore() {
      return org.tmatesoft.svn.core.wc.SVNWCUtil.createDefaultAuthenticationManager();
   }
}

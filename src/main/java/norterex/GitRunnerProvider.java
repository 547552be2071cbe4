/*
 * GitRunnerSupplier that holds one runner fixed at construction, possibly null; GitRunner.provider
 * creates it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class GitRunnerProvider implements GitRunnerSupplier
{
   final GitRunner runner;

   GitRunnerProvider( final GitRunner runner ) {
      this.runner = runner;
   }

   @NotNull
   public GitRunner getRunner() {
      return runner;
   }
}

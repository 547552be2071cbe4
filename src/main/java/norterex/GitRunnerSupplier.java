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
}

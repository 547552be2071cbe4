/*
 * Hook that GitRunner.run calls before each command; throwing CancelledException2 aborts that
 * command.
 */
package norterex;

public interface GitRunnerListener
{
   GitRunnerListener DEFAULT = new NoOpGitRunnerListener();

   void accept( GitRunner runner ) throws CancelledException2;
}

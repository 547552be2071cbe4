package norterex;

/**
 * Default listener implementation does nothing.
 */
final class NoOpGitRunnerListener implements GitRunnerListener
{
   public void accept( final GitRunner runner ) {}
}

/*
 * Browser context that also carries the provider BranchLoadTask uses to create command factories;
 * every other argument goes to BrowserContext.
 */
package norterex;

public final class BranchBrowserContext extends BrowserContext
{
  private final PrioritizedFactoryProvider repository;

  public BranchBrowserContext (PrioritizedFactoryProvider repository, DisplaySettings settings, ClientFactory provider, Callback model, Enablable stagedOnly, PathChangeNotifier pathChangeNotifier)
  {
    super (provider, model, stagedOnly, pathChangeNotifier, settings);
    this.repository = repository;
  }

  public PrioritizedFactoryProvider getRepository ()
  {
    return repository;
  }
}

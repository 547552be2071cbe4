/*
 * Repository filter that accepts only repositories whose kind is SUPPORTED. It registers itself
 * with the event manager when constructed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitFilter extends RepositoryFilter<LocalRepository>
{
  public CommitFilter (@NotNull EventManager eventManager, @NotNull SetFilter cfg, @NotNull DirectoryHolder directoryHolder, @NotNull OwnerWindow mainFrame)
  {
    super (eventManager, cfg, directoryHolder, mainFrame);
    eventManager.addListener (this);
  }

  @Override
  protected boolean matches (LocalRepository repository)
  {
    return repository.getKind () == RepositoryKind.SUPPORTED;
  }
}

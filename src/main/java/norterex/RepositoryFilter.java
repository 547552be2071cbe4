package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Narrows a project's repositories to those the subclass accepts, after the project's own filter; the directory
 * last chosen is dropped when it belongs to a repository that is not accepted. Filters again on each event.
 */
public abstract class RepositoryFilter<T extends TrackedFile> extends EventManagerListener<EventManager> implements SetFilter {
  @NotNull
  private final SetFilter source;
  @NotNull
  private final DirectoryHolder directoryHolder;
  @NotNull
  private Set lastRepositories = Collections.emptySet();

  protected RepositoryFilter(@NotNull EventManager eventManager, @NotNull SetFilter source, @NotNull DirectoryHolder directoryHolder,
                             @NotNull OwnerWindow owner) {
    super(eventManager);
    this.source = source;
    this.directoryHolder = directoryHolder;
  }

  protected abstract boolean matches(T repository);

  @NotNull
  @Override
  public final Set filter(Set repositories) {
    lastRepositories = repositories != null ? repositories : Collections.emptySet();
    final Set<T> accepted = new LinkedHashSet<>();
    for (Object item : source.filter(lastRepositories)) {
      final T repository = (T)item;
      if (matches(repository)) {
        accepted.add(repository);
      }
      else if (repository.getFile().equals(directoryHolder.getFile())) {
        directoryHolder.setFile(null);
      }
    }
    return accepted;
  }

  @Override
  protected boolean accepts(@NotNull EventManager event) {
    return true;
  }

  @Override
  protected void notifyListener(@NotNull EventManager event) {
    filter(lastRepositories);
  }
}

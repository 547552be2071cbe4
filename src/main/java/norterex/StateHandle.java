/*
 * A RevisionRef bound to a LocalRepository and a relative path. It keeps a typed repository
 * reference, so getRepository returns a LocalRepository without a cast, and its id is the
 * repository directory's path.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/// Handle for a state within a repository
public final class StateHandle extends RevisionRef {
  private final LocalRepository repository;

  public StateHandle(LocalRepository repository, FilePath path) {
    super(repository, path);
    this.repository = repository;
  }

  @NotNull
  public String getId() {
    return repository.getId();
  }

  @NotNull
  public LocalRepository getRepository() {
    return repository;
  }
}

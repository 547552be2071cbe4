/*
 * Holds one submodule's status, repository handle, remote location, head and index ids, and dirty
 * and stale flags. All of these are final fields set once by the constructor.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class SubmoduleInfo {
  private final SubmoduleStatus status;

  private final RemoteLocation config;

  private final RepositoryHandle repository;

  private final DeltaData headId, indexId;

  private final boolean stale;

  private final boolean dirty;

  /**
   * Only status and repository are annotated NotNull; the location, both ids and the flags are
   * stored exactly as passed.
   */
  public SubmoduleInfo(@NotNull SubmoduleStatus status, @NotNull RepositoryHandle repository, RemoteLocation config, DeltaData headId, DeltaData indexId, boolean dirty, boolean stale) {
    this.status = status;
    this.repository = repository;
    this.config = config;
    this.headId = headId;
    this.indexId = indexId;
    this.dirty = dirty;
    this.stale = stale;
  }

  @NotNull
  public SubmoduleStatus getStatus() {
    return status;
  }

  public RepositoryHandle getRepository() {
    return repository;
  }

  public RemoteLocation getConfig() {
    return config;
  }

  public boolean isDirty() {
    return dirty;
  }
}

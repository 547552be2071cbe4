/*
 * Immutable description of where a repository lives: its id, host and URL, plus an optional
 * upstream id that may be null. The text form joins the host with owner/name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryLocation implements Locatable {
  private final RepositoryId repositoryId;
  private final String host;
  private final Url url;
  private final RepositoryId upstreamId;

  public RepositoryLocation(@NotNull RepositoryId repositoryId, @NotNull String host, @NotNull Url url, @Nullable RepositoryId upstreamId) {
    this.repositoryId=repositoryId;
    this.host=host;
    this.url=url;
    this.upstreamId=upstreamId;
  }

  @Override
  public String toString() {
    return host + "/" + repositoryId;
  }

  @NotNull
  public Url getUrl() {
    return this.url;
  }

  @NotNull
  public RepositoryId getRepositoryId() {
    return this.repositoryId;
  }

  @Nullable
  public RepositoryId getUpstreamId() {
    return this.upstreamId;
  }
}

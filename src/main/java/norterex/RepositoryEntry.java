/*
 * Immutable pairing of a remote with the repository id parsed from its URL and the GitHub settings
 * that matched it, as built by RepositoryMapping.create.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class RepositoryEntry {
  private final RemoteConfig repository;
  private final RepositoryId repositoryId;
  private final GitHubSettings settings;

  public RepositoryEntry(@NotNull RemoteConfig remote, @NotNull RepositoryId repository, @NotNull GitHubSettings settings) {
    this.repository=remote;
    this.repositoryId=repository;
    this.settings=settings;
  }

  @NotNull
  public RemoteConfig getRepository() {
    return this.repository;
  }

  @NotNull
  public RepositoryId getRepositoryId() {
    return this.repositoryId;
  }

  @NotNull
  public GitHubSettings getSettings() {
    return this.settings;
  }
}

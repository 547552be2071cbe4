package norterex;

import org.jetbrains.annotations.NotNull;

/** A Subversion remote of a repository, as its svn-remote configuration names it. */
public final class SubRepository {
  private final CommitInfo id;
  private final String url;

  public SubRepository(@NotNull CommitInfo id, @NotNull String url) {
    this.id = id;
    this.url = url;
  }

  @NotNull
  public CommitInfo getId() {
    return id;
  }

  @NotNull
  public String getUrl() {
    return url;
  }
}

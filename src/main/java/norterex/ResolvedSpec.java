package norterex;

import org.jetbrains.annotations.NotNull;

// a parsed git-svn-id: the Subversion URL, revision and repository UUID of a commit
public final class ResolvedSpec {
  private final String url;
  private final int version;
  private final String uuid;

  /**
   * The url and uuid must not be null; the version is stored as given.
   */
  public ResolvedSpec(@NotNull String url, int version, @NotNull String uuid) {
    this.url = url;
    this.version = version;
    this.uuid = uuid;
  }

  @NotNull
  public String getUrl() {
    return url;
  }

  public int getVersion() {
    return version;
  }

  @NotNull
  public String getUuid() {
    return uuid;
  }

  public String toString() {
    return url + "@" + version + " " + uuid;
  }
}

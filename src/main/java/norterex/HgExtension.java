package norterex;

import org.jetbrains.annotations.NotNull;

/** A Mercurial extension that a job needs enabled in the repository's configuration. */
public enum HgExtension {
  SHELVE("shelve");

  @NotNull
  private final String name;

  HgExtension(@NotNull String name) {
    this.name = name;
  }

  @NotNull
  public String getName() {
    return name;
  }
}

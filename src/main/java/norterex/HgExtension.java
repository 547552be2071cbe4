package norterex;

import org.jetbrains.annotations.NotNull;

/** A Mercurial extension that a job needs enabled in the repository's configuration. */
public enum HgExtension {
  SHELVE("shelve", true);

  @NotNull
  private final String name;
  private final boolean bundled;

  HgExtension(@NotNull String name, boolean bundled) {
    this.name = name;
    this.bundled = bundled;
  }

  /** Whether the extension ships with hg, so that its command enables it on the command line (as StripCommand does strip). */
  public boolean isBundled() {
    return bundled;
  }

  @NotNull
  public String getName() {
    return name;
  }
}

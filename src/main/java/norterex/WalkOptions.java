package norterex;

/** How a tree walk runs: into subdirectories, over ignored files, over directories only. */
public final class WalkOptions {
  private final boolean recurse;
  private final boolean includeIgnored;
  private final boolean dirsOnly;

  public WalkOptions(boolean recurse, boolean includeIgnored, boolean dirsOnly) {
    this.recurse = recurse;
    this.includeIgnored = includeIgnored;
    this.dirsOnly = dirsOnly;
  }
}

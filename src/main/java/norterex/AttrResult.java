package norterex;

/** How a working tree file differs from its index entry. */
public final class AttrResult {
  private final boolean changed;
  private final boolean cleanSmudge;
  private final boolean dirtySmudge;
  private final boolean ignoredNeedsUpdate;

  public AttrResult(boolean changed, boolean cleanSmudge, boolean dirtySmudge, boolean ignoredNeedsUpdate) {
    this.changed = changed;
    this.cleanSmudge = cleanSmudge;
    this.dirtySmudge = dirtySmudge;
    this.ignoredNeedsUpdate = ignoredNeedsUpdate;
  }

  /** Whether the content differs; otherwise only the file's stat data differ. */
  public boolean isChanged() {
    return changed;
  }

  public boolean isCleanSmudge() {
    return cleanSmudge;
  }

  public boolean isDirtySmudge() {
    return dirtySmudge;
  }

  public boolean isIgnoredNeedsUpdate() {
    return ignoredNeedsUpdate;
  }
}

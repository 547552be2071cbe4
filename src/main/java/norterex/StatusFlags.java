package norterex;

import org.jetbrains.annotations.NotNull;

/** The state of a file in the working tree compared with the index, with the clean/smudge filter findings. */
public final class StatusFlags {
  private final FileStatusType type;
  private final boolean cleanSmudge;
  private final boolean dirtySmudge;
  private final boolean ignoredNeedsUpdate;

  public StatusFlags(@NotNull FileStatusType type, boolean cleanSmudge, boolean dirtySmudge, boolean ignoredNeedsUpdate) {
    this.type = type;
    this.cleanSmudge = cleanSmudge;
    this.dirtySmudge = dirtySmudge;
    this.ignoredNeedsUpdate = ignoredNeedsUpdate;
  }

  @Override
  public String toString() {
    return type + (cleanSmudge ? " clean-smudge" : "") + (dirtySmudge ? " dirty-smudge" : "") + (ignoredNeedsUpdate ? " needs-update" : "");
  }
}

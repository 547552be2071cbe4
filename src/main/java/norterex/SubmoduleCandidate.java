package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A source to add as a submodule, with the SVN layout it has, and an alternative source where one exists. */
public final class SubmoduleCandidate {
  @NotNull
  private final SourceEntry entry;
  @Nullable
  private final SvnLayout info;
  @Nullable
  private final SourceEntry alternativeEntry;
  @Nullable
  private final SvnLayout alternativeInfo;

  public SubmoduleCandidate(@NotNull SourceEntry entry, @Nullable SvnLayout info, @Nullable SourceEntry alternativeEntry, @Nullable SvnLayout alternativeInfo) {
    this.entry = entry;
    this.info = info;
    this.alternativeEntry = alternativeEntry;
    this.alternativeInfo = alternativeInfo;
  }

  @NotNull
  public SourceEntry getEntry() {
    return entry;
  }

  @Nullable
  public SvnLayout getInfo() {
    return info;
  }

  @Nullable
  public SourceEntry getAlternativeEntry() {
    return alternativeEntry;
  }

  @Nullable
  public SvnLayout getAlternativeInfo() {
    return alternativeInfo;
  }
}

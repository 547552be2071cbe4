package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Accepts the files whose status is among the accepted ones (or, inverted, is not), unless it is among the excluded ones. */
public final class StatusTypeFilter {
  @Nullable
  private final Set<FileStatusType> excluded;
  @NotNull
  private final Set<FileStatusType> accepted;
  private final boolean inverted;

  public StatusTypeFilter(@Nullable Set<FileStatusType> excluded, @NotNull Set<FileStatusType> accepted, boolean inverted) {
    this.excluded = excluded;
    this.accepted = accepted;
    this.inverted = inverted;
  }

  public boolean accepts(@NotNull FileStatusType type) {
    return (excluded == null || !excluded.contains(type)) && accepted.contains(type) != inverted;
  }
}

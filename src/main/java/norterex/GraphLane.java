package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A lane of the log graph: the ref whose commits it follows and the key lanes are ordered by. */
public final class GraphLane {
  private final Object ref;
  private final String sortKey;

  public GraphLane(@Nullable Object ref, @NotNull String sortKey) {
    this.ref = ref;
    this.sortKey = sortKey;
  }

  @Nullable
  public Object getRef() {
    return ref;
  }

  @NotNull
  public String getSortKey() {
    return sortKey;
  }

  @Override
  public String toString() {
    return sortKey;
  }
}

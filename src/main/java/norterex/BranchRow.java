package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A row of the branches panel of the log: a ref with the two states the graph shows for it.
public final class BranchRow {

  @NotNull
  private final Object key;
  @Nullable
  private final Object primaryValue;
  @Nullable
  private final Object secondaryValue;

  public BranchRow(@NotNull Object key, @Nullable Object primaryValue, @Nullable Object secondaryValue) {
    this.key = key;
    this.primaryValue = primaryValue;
    this.secondaryValue = secondaryValue;
  }

  @NotNull
  public Object getKey() {
    return key;
  }

  @Nullable
  public Object getPrimaryValue() {
    return primaryValue;
  }

  @Nullable
  public Object getSecondaryValue() {
    return secondaryValue;
  }
}

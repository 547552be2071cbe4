package norterex;

import org.jetbrains.annotations.Nullable;

/** Remembers the last choices of the Check Out dialog for the next time it opens. */
public final class CheckoutStore {
  @Nullable
  private String lastTarget;

  @Nullable
  public String getLastTarget() {
    return lastTarget;
  }

  public void setLastTarget(@Nullable String lastTarget) {
    this.lastTarget = lastTarget;
  }
}

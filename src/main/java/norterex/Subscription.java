package norterex;

import org.jetbrains.annotations.Nullable;

public interface Subscription extends RowStyle {
  @Nullable
  default ObjectId2 getKey() {
    return getCommit();
  }

  @Nullable
  default Object getItem() {
    return getKey();
  }
}

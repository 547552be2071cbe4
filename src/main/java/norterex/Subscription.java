/*
 * A row style tied to a graph node. getItem defaults to getKey, which defaults to getCommit(), so
 * overriding getKey also changes getItem.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Subscription extends RowStyle {
  @NotNull
  GraphNode getNode();

  @Nullable
  default ObjectId2 getKey() {
    return getCommit();
  }

  @Nullable
  default Object getItem() {
    return getKey();
  }
}

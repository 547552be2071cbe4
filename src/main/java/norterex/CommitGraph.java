package norterex;

import org.jetbrains.annotations.NotNull;

/** The commit graph of a log, queried with callbacks that run while the graph holds still. */
public interface CommitGraph extends GraphContext {
  default Object query(@NotNull GraphCallback callback) {
    return compute(callback);
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** Knows which remote branch each local branch tracks, for the ref labels of the rows it shows. */
public interface RefsHolder {
  @NotNull
  TrackingInfo getRefs();
}

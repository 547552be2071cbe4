package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds the commit graph cache of a log window's repository and moves the window's graph to its commits. */
public interface LogGraphHolder extends LogGraphNavigator {
  @NotNull
  LogGraphCache getLogGraph();
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** Hands each commit a log run fetches to the ref tips of a log graph, so that they find their nodes. */
public final class NodeSetListener implements EntryListener {
  private final NodeSetUtil nodeSet;

  public NodeSetListener(@NotNull NodeSetUtil nodeSet) {
    this.nodeSet = nodeSet;
  }

  /**
   * reached is passed through unchanged; no filtering happens here.
   */
  @Override
  public void visit(@NotNull CommitEntry2 entry, boolean reached) {
    nodeSet.registerEntry(entry, reached);
  }
}

package norterex;

/** A commit graph that loads itself from a repository's log and counts the nodes it holds. */
public interface GraphSource extends CommitGraph {
  boolean isLoaded();
}

/*
 * Gives read access to a loaded log: callers look up nodes by commit id, by ref or as the HEAD
 * node, and get the node count through NodeCounter.
 */
package norterex;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a loaded log holds at one moment: its repository state, refs, HEAD, stashes and commit nodes. */
public interface LogSnapshot extends NodeCounter {
  @NotNull
  RepositoryInfo getRepository();

  /**
   * getRepositoryInfo and getState both forward to getRepository, so an implementation supplies
   * that one method only.
   */
  @NotNull
  default RepositoryInfo getRepositoryInfo() {
    return getRepository();
  }

  @NotNull
  default RepositoryInfo getState() {
    return getRepository();
  }

  @NotNull
  Collection<CommitRefs> getRefs();

  @NotNull
  Set<CommitRefs> getCommitRefs();

  @NotNull
  Set<CommitRefs> getLocalCommits();

  @NotNull
  Collection<GraphNode> getNodes();

  @NotNull
  Map<RefName2, GraphNode> getRefNodes();

  /**
   * May return null: a commit need not have a node in the graph.
   */
  @Nullable
  GraphNode getNode(@NotNull ObjectId2 commitId);

  /**
   * The HEAD commit id can be present while getHeadNode still returns null.
   */
  @Nullable
  ObjectId2 getHead();

  @Nullable
  GraphNode getHeadNode();

  @NotNull
  Collection<ObjectId2> getLostHeads();

  @Nullable
  GitFlowConfig getFlowConfig();

  @NotNull
  CommitPeeler getPeeler();

  @NotNull
  StashList getStashes();
}

/*
 * Implements LogSnapshot over a CommitGraphModel it creates itself, the node set's ref tips, a set
 * of pull refs, and head and unreachable-commit data held in package-private mutable fields for
 * other code in the package to fill. Most queries build a fresh list or map from that state on
 * each call; getCommitRefs instead returns the live pullRefs set. Lookups by ObjectId2 convert the
 * id through IdConverter to the graph's Commit key.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** One load of a log graph: its repository state, options, refs, stashes and the nodes built so far. */
public class LogState implements LogSnapshot {
  final RepositoryInfo info;
  final List<Commit> mergeRoots;
  final boolean headInScope;
  final boolean followRenames;
  final boolean followInsignificantMerges;
  final boolean loadParents;
  final RepositoryState remoteRefs;
  final RefState refState;
  final NodeSetUtil nodeSet;
  final Set<Commit> shallowIds;
  final GitFlowConfig gitFlowConfig;

  final CommitGraphModel graph;
  /**
   * Linked sets keep insertion order, so getRefs lists pull refs in the order they were added.
   */
  final Set<GraphNode> pendingNodes = new LinkedHashSet<>();
  final Set<Commit> unreachable = new HashSet<>();
  final Set<Commit> rootIds = new HashSet<>();
  final Set<CommitRefs> pullRefs = new LinkedHashSet<>();

  Commit headCommit;
  Commit headId;
  CommitEntry2 mergeEntry;
  Date lastDate;
  Set<Commit> roots;
  Set<Commit> forced;

  public LogState(@NotNull RepositoryInfo info, @NotNull List<Commit> mergeRoots, boolean headInScope, boolean followRenames,
                  boolean followInsignificantMerges, boolean loadParents, @NotNull RepositoryState remoteRefs,
                  @NotNull RefState refState, @NotNull NodeSetUtil nodeSet, @NotNull Set<Commit> shallowIds,
                  @Nullable GitFlowConfig gitFlowConfig, boolean groupByBranch) {
    this.info = info;
    this.mergeRoots = mergeRoots;
    this.headInScope = headInScope;
    this.followRenames = followRenames;
    this.followInsignificantMerges = followInsignificantMerges;
    this.loadParents = loadParents;
    this.remoteRefs = remoteRefs;
    this.refState = refState;
    this.nodeSet = nodeSet;
    this.shallowIds = shallowIds;
    this.gitFlowConfig = gitFlowConfig;
    // groupByBranch only configures the graph model; it is not kept as a field.
    this.graph = new CommitGraphModel(groupByBranch);
  }

  @Override
  @Nullable
  public GraphNode getNode(@NotNull ObjectId2 commitId) {
    return (GraphNode)graph.getNode(IdConverter.toCommit(commitId));
  }

  @Override
  @NotNull
  public RepositoryInfo getRepository() {
    return info;
  }

  @Override
  @NotNull
  public Collection<CommitRefs> getRefs() {
    // Ref tips come first, then pull refs; since the result is a list, a ref present in both
    // appears twice.
    final List<CommitRefs> refs = new ArrayList<>(nodeSet.getRefTips());
    refs.addAll(pullRefs);
    return refs;
  }

  @Override
  @NotNull
  public Set<CommitRefs> getCommitRefs() {
    // The live set, not a copy: changes made through it change this state and what getRefs
    // returns.
    return pullRefs;
  }

  @Override
  @NotNull
  public Set<CommitRefs> getLocalCommits() {
    final Set<CommitRefs> local = new LinkedHashSet<>();
    for (CommitRefs tip : nodeSet.getRefTips()) {
      // Only branch refs count as local; tags and other refs are dropped.
      if (tip.getRef().isBranch()) {
        local.add(tip);
      }
    }
    return local;
  }

  @Override
  @NotNull
  public Collection<GraphNode> getNodes() {
    return new ArrayList<GraphNode>(graph.getNodes());
  }

  @Override
  @NotNull
  public Map<RefName2, GraphNode> getRefNodes() {
    final Map<RefName2, GraphNode> nodes = new HashMap<>();
    for (CommitRefs tip : nodeSet.getRefTips()) {
      // Tips whose commit has no node are skipped, so the map can hold fewer entries than there
      // are tips; tips with equal refs keep the last node put.
      final GraphNode node = getNode(tip.getCommitId());
      if (node != null) {
        nodes.put(tip.getRef(), node);
      }
    }
    return nodes;
  }

  @Override
  @Nullable
  public ObjectId2 getHead() {
    // Returned even when headInScope is false, while getHeadNode then returns null.
    return headCommit;
  }

  @Override
  @Nullable
  public GraphNode getHeadNode() {
    return headInScope ? getNode(headCommit) : null;
  }

  @Override
  @NotNull
  public Collection<ObjectId2> getLostHeads() {
    // A copy, so callers cannot change the unreachable set through it.
    return new ArrayList<ObjectId2>(unreachable);
  }

  @Override
  @Nullable
  public GitFlowConfig getFlowConfig() {
    return gitFlowConfig;
  }

  @Override
  @NotNull
  public CommitPeeler getPeeler() {
    // The peeler resolves a ref through the remote refs' branch config; a ref with no branch peels
    // to null.
    return ref -> {
      final BranchConfig branch = remoteRefs.findBranch(ref);
      return branch != null ? branch.getRef() : null;
    };
  }

  @Override
  @NotNull
  public StashList getStashes() {
    return refState.getStashList();
  }

  @Override
  public int getCount() {
    // Counts the graph's nodes directly, without the copy getNodes makes.
    return graph.getNodes().size();
  }
}

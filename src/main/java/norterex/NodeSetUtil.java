/*
 * Collects the ref tips of a repository (HEAD, then refs from heads, remotes and tags) and puts
 * refs on log graph nodes. init fills the tips. registerEntry, fed commit entries, hands each
 * commit's refs on to its first parent. annotate adds the refs at a node's commit and, outside the
 * root scope, the refs handed down to it.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The ref tips of a log graph in one scope, and the refs it puts on the nodes of their commits. */
public final class NodeSetUtil {
  private final RefFilter scope;
  private final List<CommitRefs> refTips = new ArrayList<>();
  /**
   * Refs handed down to a commit from its descendants along first parents, keyed by that commit; a
   * commit's list is taken out when its own entry is registered, so annotate sees it only before
   * that.
   */
  private final Map<Commit, List<RefName2>> carried = new HashMap<>();

  public NodeSetUtil(@NotNull RefFilter scope) {
    this.scope = scope;
  }

  @NotNull
  public static Set<Commit> toSet(@NotNull Collection nodes) {
    // The LinkedHashSet keeps the order the ids arrive in and drops duplicates.
    return new LinkedHashSet<>(GraphNode.getIds(nodes));
  }

  public void init(@NotNull RepositoryInfo info, @NotNull RefCache refCache) {
    // Clearing first means a second init replaces the tips instead of adding to them.
    refTips.clear();
    final Commit headId = info.getHeadId();
    if (headId != null) {
      // HEAD goes first, so it leads the refs of its commit; when the head has no name,
      // RefName2.HEAD is used.
      refTips.add(new HeadRef(headId, info.getHead() != null ? info.getHead() : RefName2.HEAD));
    }
    refTips.addAll(refCache.getRefs("heads"));
    refTips.addAll(refCache.getRefs("remotes"));
    refTips.addAll(refCache.getRefs("tags"));
  }

  @NotNull
  public List<CommitRefs> getRefTips() {
    return Collections.unmodifiableList(refTips);
  }

  public void annotate(@NotNull GraphNode node) {
    final ObjectId2 commit = node.getCommit();
    if (commit == null) {
      return;
    }
    for (RefName2 ref : getRefsAt(commit)) {
      node.addRef(new CommitRef.Named(ref));
    }
    // Only a scope other than the root shows inherited refs; in the root scope a node gets just
    // the refs that point straight at it.
    if (!scope.isRoot()) {
      final List<RefName2> refs = carried.get(new Commit(commit.getValue(), null));
      if (refs != null) {
        for (RefName2 ref : refs) {
          node.addRef(new CommitRef.Named(ref));
        }
      }
    }
  }

  public void registerEntry(@NotNull CommitEntry2 entry, boolean sure) {
    // An entry not marked sure neither takes in nor passes on refs, and its carried list stays in
    // place.
    if (!sure) {
      return;
    }
    final Commit id = entry.getCommitId();
    final List<RefName2> refs = new ArrayList<>(getRefsAt(id));
    // remove, not get: the refs move on from this commit and are not kept for it.
    final List<RefName2> inherited = carried.remove(id);
    if (inherited != null) {
      refs.addAll(inherited);
    }
    final List<Commit> parents = entry.getParentIds();
    // A commit with no refs to pass, or one with no parents, ends the chain here.
    if (refs.isEmpty() || parents.isEmpty()) {
      return;
    }
    // Only the first parent inherits, so refs follow the first-parent line; a tip at C with
    // parents P1 and P2 carries its ref to P1 only.
    final List<RefName2> parentRefs = carried.computeIfAbsent(parents.get(0), id_ -> new ArrayList<>());
    for (RefName2 ref : refs) {
      // Each ref is kept once when several children hand the same ref to one parent.
      if (!parentRefs.contains(ref)) {
        parentRefs.add(ref);
      }
    }
  }

  @NotNull
  private List<RefName2> getRefsAt(@NotNull ObjectId2 commit) {
    final List<RefName2> refs = new ArrayList<>();
    for (CommitRefs tip : refTips) {
      // Matches by id value, and the result keeps tip order: HEAD, then heads, remotes, tags.
      if (commit.getValue().equals(tip.getCommitId().getValue())) {
        refs.add(tip.getRef());
      }
    }
    return refs;
  }
}

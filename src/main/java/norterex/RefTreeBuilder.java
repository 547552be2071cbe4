/*
 * Turns a flat list of refs and stashes into a RefTree. Refs are sorted by short name, and each
 * one goes into the local, remote, tag or other group according to its kind. The five flags decide
 * which kinds are kept. Groups left empty are dropped, so the tree lists only groups that have
 * items, in a fixed order.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Sorts the refs of a repository into the groups of a ref tree; each kind of ref can be left out. */
public final class RefTreeBuilder {
  /**
   * Each flag keeps or drops one kind of ref; HEAD, when kept, goes into the local group together
   * with the branches.
   */
  private final boolean localBranches;
  private final boolean remoteBranches;
  private final boolean tags;
  private final boolean head;
  private final boolean otherRefs;

  public RefTreeBuilder(boolean localBranches, boolean remoteBranches, boolean tags, boolean head, boolean otherRefs) {
    this.localBranches = localBranches;
    this.remoteBranches = remoteBranches;
    this.tags = tags;
    this.head = head;
    this.otherRefs = otherRefs;
  }

  @NotNull
  public RefTree build(@NotNull List<CommitRefs> refs, @NotNull List<StashItem> stashes) {
    final RefGroup localGroup = new RefGroup("Local Branches", 0, true);
    final RefGroup remoteGroup = new RefGroup("Remote Branches", 1, false);
    final RefGroup tagGroup = new RefGroup("Tags", 2, false);
    final RefGroup otherGroup = new RefGroup("Other Refs", 3, false);
    final RefGroup stashGroup = new RefGroup(RefCategory.STASHES.getTitle(), 4, false);
    // Stashes are added as given, unsorted and not subject to any flag.
    stashGroup.getItems().addAll(stashes);
    final List<CommitNode2> entries = new ArrayList<>();
    final List<CommitRefs> sorted = new ArrayList<>(refs);
    // Sorting by short name fixes the order both within each group and in the entries list, e.g.
    // "main" comes before "topic".
    sorted.sort(Comparator.comparing(commitRefs -> commitRefs.getRef().getShortName()));
    for (final CommitRefs commitRefs : sorted) {
      final RefName2 ref = commitRefs.getRef();
      final RefGroup group;
      // The checks run in this order, so a ref that is HEAD goes by the head flag even if it would
      // also count as a branch.
      if (ref.isHead()) {
        group = head ? localGroup : null;
      }
      else if (ref.isBranch()) {
        group = localBranches ? localGroup : null;
      }
      else if (ref.isRemoteBranch()) {
        group = remoteBranches ? remoteGroup : null;
      }
      else if (ref.isTag()) {
        group = tags ? tagGroup : null;
      }
      else {
        group = otherRefs ? otherGroup : null;
      }
      // A dropped kind gets neither a group item nor an entry.
      if (group == null) {
        continue;
      }
      final CommitNode2 entry = new CommitNode2(ref, commitRefs);
      group.getItems().add(entry);
      // entries holds every kept ref across all groups, in sorted order.
      entries.add(entry);
    }
    final List<RefGroup> groups = new ArrayList<>();
    // Fixed order: local, remote, tags, other, stashes; empty groups are skipped.
    for (final RefGroup group : new RefGroup[]{localGroup, remoteGroup, tagGroup, otherGroup, stashGroup}) {
      if (!group.getItems().isEmpty()) {
        groups.add(group);
      }
    }
    // The root is a fresh group with nothing added to it, so a built tree has no top-level items.
    return new RefTree(new RefGroup("", -1, true), groups, entries);
  }
}

/*
 * Keeps what the log has read about one commit, on top of GraphNode3's links: its entry, a list of
 * refs without duplicates, an optional stash id and ref name, and a marked flag. setEntry also
 * sets the node's label. The entry's date orders the links newest first on every change. Static
 * helpers pull commit ids out of nodes, describe a node as a short id plus subject, and find its
 * first local branch.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit of the log graph as the log has read it: its entry, refs, stash and pull request ties and its parents. */
public class GraphNode extends GraphNode3 {
  private final boolean shallow;
  private final List<Object> refs = new ArrayList<>();
  private CommitEntry2 entry;
  private Commit stashId;
  private RefName2 ref;
  private boolean marked;

  public GraphNode(@Nullable Commit commit, @Nullable String title, @Nullable GraphNode tiedNode, boolean shallow) {
    super(commit, title, tiedNode);
    this.shallow = shallow;
  }

  @NotNull
  public static List<Commit> getIds(@NotNull Collection nodes) {
    final List<Commit> ids = new ArrayList<>(nodes.size());
    for (Object node : nodes) {
      // Each element must be a GraphNode3 or the cast throws, and nodes whose commit is not a
      // Commit are left out.
      final ObjectId2 commit = ((GraphNode3)node).getCommit();
      if (commit instanceof Commit) {
        ids.add((Commit)commit);
      }
    }
    return ids;
  }

  @NotNull
  public static String describe(@NotNull GraphNode node) {
    final ObjectId2 commit = node.getCommit();
    if (commit == null) {
      return node.getDisplayName();
    }
    final String id = commit.getValue();
    // Ids longer than seven characters are cut to seven, so "a1b2c3d4e5" with subject "Fix" reads
    // "a1b2c3d (Fix)". Without an entry or commit info, only the short id is shown.
    final String shortId = id.length() > 7 ? id.substring(0, 7) : id;
    final CommitInfo4 info = node.entry != null ? node.entry.getCommitInfo() : null;
    return info != null ? shortId + " (" + info.getSubject() + ")" : shortId;
  }

  @Nullable
  public static RefName findBranch(@NotNull GraphNode node) {
    // Refs are scanned in the order they were added, so the first local branch found wins.
    for (Object ref : node.refs) {
      if (ref instanceof CommitRef && ((CommitRef)ref).isLocalBranch()) {
        return ((CommitRef)ref).toRefName();
      }
    }
    return null;
  }

  @Override
  protected void onLinksChanged(List links) {
    // Sorting on the negated timestamp puts the newest first, and nodes without an entry count as
    // 0.
    Collections.sort(links, Comparator.comparingLong(node -> -((GraphNode3)node).getTimestamp()));
  }

  @Override
  protected long getTimestamp() {
    return entry != null ? entry.getDate().getTime() : 0;
  }

  @Nullable
  public ObjectId2 getCommitId() {
    return getCommit();
  }

  public boolean isShallow() {
    return shallow;
  }

  @Nullable
  public CommitEntry2 getEntry() {
    return entry;
  }

  public void setEntry(@NotNull CommitEntry2 entry) {
    this.entry = entry;
    final CommitInfo4 info = entry.getCommitInfo();
    // Falls back to the commit id's text when the entry has no commit info.
    setLabel(new Descriptor(info != null ? info.getSubject() : entry.getCommitId().getValue(), entry.getCommitId()));
  }

  @Nullable
  public ChangeSet getChangeSet() {
    return entry != null ? entry.getChangeSet() : null;
  }

  @Nullable
  public GraphNode getTiedNode() {
    return (GraphNode)getParent();
  }

  @Nullable
  public GraphNode getOrigin() {
    return getTiedNode();
  }

  public void addParent(@NotNull GraphNode parent) {
    connectTo(parent);
  }

  public boolean isMerge() {
    // Counts the outgoing links that addParent adds, so a node with two or more parents counts as
    // a merge.
    return getOutgoing().size() > 1;
  }

  public void setStashId(@NotNull Commit stashId) {
    this.stashId = stashId;
  }

  @Nullable
  public Commit getCrossTarget() {
    // This getter, getStatusRef and getAttachment all return the same stash id, which stays null
    // until setStashId is called.
    return stashId;
  }

  @Nullable
  public Commit getStatusRef() {
    return stashId;
  }

  @Nullable
  public Commit getAttachment() {
    return stashId;
  }

  public void setRef(@Nullable RefName2 ref) {
    this.ref = ref;
  }

  @Nullable
  public RefName2 getRefName() {
    return ref;
  }

  @Nullable
  public RefName2 getArrowTarget() {
    return ref;
  }

  @Nullable
  public RefName2 getBranchRef() {
    return ref;
  }

  public void setMarked(boolean marked) {
    this.marked = marked;
  }

  public boolean isMarked() {
    return marked;
  }

  public void addRef(@NotNull Object ref) {
    // Refs equal to one already held are skipped, so adding a ref twice keeps a single copy.
    if (!refs.contains(ref)) {
      refs.add(ref);
    }
  }

  @NotNull
  public List getRefs() {
    // A read-only view of the live list, so refs added later by addRef show up in it.
    return Collections.unmodifiableList(refs);
  }

  @NotNull
  public List<RefEntry> getRefEntries() {
    final List<RefEntry> entries = new ArrayList<>();
    for (Object ref : refs) {
      if (ref instanceof CommitRef) {
        entries.add(new RefEntry((CommitRef) ref, false));
      }
    }
    return entries;
  }

  @Override
  public String toString() {
    final ObjectId2 commit = getCommit();
    return commit != null ? commit.getValue() : String.valueOf(getName());
  }
}

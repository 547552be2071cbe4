/*
 * Wraps a graph row: it casts the given item to GraphRow and its commit to GraphNode, then
 * installs itself as the row's style so that graph rows can be mapped back to their CommitRow.
 * Most getters delegate to the node or to its log entry. Parents and children are found by reading
 * the style of each neighbouring graph row. A node with no commit id is virtual: its ref
 * collection reports empty and its text falls back to the node's display name. The project-related
 * methods throw UnsupportedOperationException.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit line of the log table: the graph row it is drawn with and the commit node and log entry it shows. It is the selected item that the log's
 * actions read: a collection of its refs (empty when it stands for no commit), the selection of its commit and local branch.
 */
public class CommitRow implements Subscription, Keyed, RefCollection<RefInfo>, Selection, RefSelectionItem, ItemSelection, SelectedCommit {
  private final GraphRow row;
  private final GraphNode node;
  private final Position position;

  /**
   * Casting fails with ClassCastException unless the item is a GraphRow whose commit is a
   * GraphNode.
   */
  public CommitRow(@NotNull GraphItem item) {
    this.row = (GraphRow)item;
    this.node = (GraphNode)row.getCommit();
    this.position = new Position(node);
    // Links the row back to this object; toRows depends on this to turn neighbouring graph rows
    // into CommitRow objects.
    row.setStyle(this);
  }

  @NotNull
  public GraphNode getNode() {
    return node;
  }

  @NotNull
  public GraphRow getLayout() {
    return row;
  }

  @Nullable
  @Override
  public ObjectId2 getCommit() {
    return node.getCommit();
  }

  @Nullable
  public ObjectId2 getCommitId() {
    return node.getCommit();
  }

  @Nullable
  public ObjectId2 getId() {
    return node.getCommit();
  }

  public boolean isVirtual() {
    // A node with no commit id marks a row that stands for no commit; getPseudoState then
    // describes it through GraphNode.describe.
    return node.getCommit() == null;
  }

  @Nullable
  public String getPseudoState() {
    return isVirtual() ? GraphNode.describe(node) : null;
  }

  @NotNull
  public List getRefs() {
    return node.getRefs();
  }

  @Nullable
  public CommitEntry2 getEntry() {
    return node.getEntry();
  }

  @Nullable
  public ChangeSet getChangeSet() {
    return node.getChangeSet();
  }

  @Nullable
  public CommitInfo4 getCommitInfo() {
    final CommitEntry2 entry = node.getEntry();
    return entry != null ? entry.getCommitInfo() : null;
  }

  @Nullable
  public Commit5 getDetails() {
    final CommitEntry2 entry = node.getEntry();
    return entry != null ? entry.getDetails() : null;
  }

  @NotNull
  @Override
  public String getText() {
    final CommitInfo4 info = getCommitInfo();
    // Falls back to the node's display name when there is no log entry or commit info, as for a
    // virtual row.
    return info != null ? info.getSubject() : node.getDisplayName();
  }

  @Nullable
  @Override
  public String getInfo() {
    final CommitInfo4 info = getCommitInfo();
    return info != null ? info.getAuthor() : null;
  }

  @NotNull
  @Override
  public GraphItem getGraphItem() {
    return row;
  }

  @NotNull
  @Override
  public Position getPosition() {
    return position;
  }

  @NotNull
  public List<CommitRow> getParents() {
    // Only neighbours whose style is a CommitRow appear, so this list can be shorter than the
    // graph row's parents.
    return toRows(row.getParents());
  }

  @NotNull
  @Override
  public List<ObjectId2> getParentIds() {
    final List<ObjectId2> ids = new java.util.ArrayList<>();
    // Ids come from the mapped parent rows; a virtual parent adds a null entry.
    for (CommitRow parent : getParents()) {
      ids.add(parent.getId());
    }
    return ids;
  }

  @NotNull
  public List<CommitRow> getChildren() {
    return toRows(row.getChildren());
  }

  @NotNull
  public List<RefEntry> getAllItems() {
    final List<RefEntry> entries = new ArrayList<>();
    // Only refs that are CommitRef become entries, each one created with false.
    for (Object ref : node.getRefs()) {
      if (ref instanceof CommitRef) {
        entries.add(new RefEntry((CommitRef)ref, false));
      }
    }
    return entries;
  }

  @NotNull
  public List<CommitFileEntry> getFileEntries() {
    final ChangeSet changeSet = node.getChangeSet();
    // Without a change set the result is an empty, unmodifiable list.
    if (changeSet == null) {
      return Collections.emptyList();
    }
    final List<CommitFileEntry> entries = new ArrayList<>();
    for (ChangeEntry entry : changeSet.getEntries()) {
      entries.add(new CommitFileEntry(entry));
    }
    return entries;
  }

  @NotNull
  private static List<CommitRow> toRows(@NotNull List graphRows) {
    final List<CommitRow> rows = new ArrayList<>(graphRows.size());
    for (Object item : graphRows) {
      // Every element must be a GraphRow; the style test then skips rows that no CommitRow wraps.
      final GraphRow graphRow = (GraphRow)item;
      final RowStyle style = graphRow.getStyle();
      if (style instanceof CommitRow) {
        rows.add((CommitRow)style);
      }
    }
    return rows;
  }

  @NotNull
  @Override
  public Iterator<RefInfo> iterator() {
    // The refs are copied into a new list and each is cast to RefInfo, so removing through the
    // iterator leaves the node's refs alone; a ref of another type fails with ClassCastException.
    final List<RefInfo> refs = new ArrayList<>();
    for (Object ref : node.getRefs()) {
      refs.add((RefInfo)ref);
    }
    return refs.iterator();
  }

  @Override
  public boolean isEmpty() {
    // Emptiness follows virtuality, not the ref count: a real commit with no refs is not empty.
    return isVirtual();
  }

  /** The first local branch of the commit, if any. */
  @NotNull
  @Override
  public HasRef getTarget() {
    // The search runs when the returned lambda is called, not when getTarget is, so it sees the
    // node's refs at that moment; it yields null when there is no local branch.
    return () -> {
      for (Object ref : node.getRefs()) {
        if (ref instanceof CommitRef && ((CommitRef)ref).isLocalBranch()) {
          return ((CommitRef)ref).getRef();
        }
      }
      return null;
    };
  }

  @Override
  public boolean isMultiple() {
    return false;
  }

  @Nullable
  @Override
  public ObjectId2 getRevision() {
    return node.getCommit();
  }

  @NotNull
  @Override
  public GraphNode getGraphNode() {
    return node;
  }

  /** The commit as the root of its tree. */
  @NotNull
  @Override
  public CommitNode getItem() {
    // Built anew on each call with the directory kind and no ref markers; the commit id is null
    // for a virtual row.
    return new CommitNode(FilePath.ROOT, node.getCommit(), null, Collections.<RefMarker>emptyList(), null, TreeEntryKind.directory, false);
  }

  @Override
  public boolean isHidden() {
    return false;
  }

  /**
   * A log row has no project nodes, file status, local repository or listeners, so these methods
   * throw instead of returning empty values.
   */
  @NotNull
  @Override
  public Set getNodes() {
    throw new UnsupportedOperationException("A log row holds no project nodes");
  }

  @NotNull
  @Override
  public SelectionSummary getStatus() {
    throw new UnsupportedOperationException("A log row has no file status");
  }

  @NotNull
  @Override
  public SelectionSummary getSummary() {
    throw new UnsupportedOperationException("A log row has no file status");
  }

  @Override
  public LocalRepository getRepository() {
    throw new UnsupportedOperationException("A log row has no local repository of a project");
  }

  @Override
  public void addListener(@NotNull ContentComponent listener) {
    throw new UnsupportedOperationException("A log row does not change");
  }

  @Override
  public void register(@NotNull ContentComponent action) {
    throw new UnsupportedOperationException("A log row does not change");
  }

  @Nullable
  @Override
  public Object getSelectedNode() {
    // The selection reports the graph node itself.
    return node;
  }

  @Nullable
  @Override
  public HgProject getProject() {
    // A log row belongs to no project.
    return null;
  }

  @Override
  public String toString() {
    return node.toString();
  }
}

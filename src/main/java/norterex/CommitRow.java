package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A commit line of the log table: the graph row it is drawn with and the commit node and log entry it shows. */
public class CommitRow implements Subscription, Keyed {
  private final GraphRow row;
  private final GraphNode node;
  private final Position position;

  public CommitRow(@NotNull GraphItem item) {
    this.row = (GraphRow)item;
    this.node = (GraphNode)row.getCommit();
    this.position = new Position(node);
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
    return toRows(row.getParents());
  }

  @NotNull
  public List<CommitRow> getChildren() {
    return toRows(row.getChildren());
  }

  @NotNull
  public List<RefEntry> getAllItems() {
    final List<RefEntry> entries = new ArrayList<>();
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
      final GraphRow graphRow = (GraphRow)item;
      final RowStyle style = graphRow.getStyle();
      if (style instanceof CommitRow) {
        rows.add((CommitRow)style);
      }
    }
    return rows;
  }

  @Override
  public String toString() {
    return node.toString();
  }
}

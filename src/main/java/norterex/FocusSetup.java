package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's merge column: the second parent of a merge changeset. */
final class FocusSetup extends ColumnBase {
  FocusSetup() {
    super("Merged");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? (info.getSecondParent() != null ? ObjectIds.abbreviate(info.getSecondParent()) : null) : null;
  }
}

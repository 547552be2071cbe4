package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's branch column: the named branch of the changeset. */
final class ColumnSetup extends ColumnBase {
  ColumnSetup() {
    super("Branch");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? info.getBranch() : null;
  }
}

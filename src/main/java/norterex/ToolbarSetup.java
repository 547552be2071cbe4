package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's user column: who committed the changeset. */
final class ToolbarSetup extends ColumnBase {
  ToolbarSetup() {
    super("User");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? info.getUser() : null;
  }
}

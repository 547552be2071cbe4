package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's changeset column: the full id of the changeset. */
final class WrapSetup extends ColumnBase {
  WrapSetup() {
    super("Changeset");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? info.getChangeset().getValue() : null;
  }
}

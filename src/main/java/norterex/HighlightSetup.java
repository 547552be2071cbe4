package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's revision column: the local revision of the changeset. */
final class HighlightSetup extends ColumnBase {
  HighlightSetup() {
    super("Rev");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    return info != null ? info.getId().getName() : null;
  }
}

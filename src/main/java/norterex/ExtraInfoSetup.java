package norterex;

import org.jetbrains.annotations.Nullable;

/** The Mercurial log's location column, shown with the extra columns: where the changeset's repository lies. */
final class ExtraInfoSetup extends ColumnBase {
  ExtraInfoSetup() {
    super("Location");
  }

  @Nullable
  @Override
  public String formatValue(Object row) {
    final ChangeSet changeSet = ((CommitRow)row).getChangeSet();
    return changeSet != null ? PathFormatter.shorten(changeSet.getLocation()) : null;
  }
}

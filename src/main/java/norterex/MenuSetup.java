package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the Mercurial log row whose message, revision, changeset, user or branch holds the text typed into the table. */
final class MenuSetup extends AbstractKeyProvider {
  MenuSetup() {
    super(false);
  }

  @NotNull
  @Override
  protected TableModel createModel() {
    return new ListTableModel(TableDefaults.DEFAULT);
  }

  @Nullable
  @Override
  protected String buildKey(Object row) {
    final CommitInfo4 info = ((CommitRow)row).getCommitInfo();
    if (info == null) {
      return null;
    }
    final StringBuilder key = new StringBuilder();
    key.append(info.getMessage()).append('\0');
    key.append(info.getId().getName()).append('\0');
    key.append(info.getChangeset().getValue()).append('\0');
    key.append(info.getUser());
    if (info.getBranch() != null) {
      key.append('\0').append(info.getBranch());
    }
    return key.toString();
  }
}

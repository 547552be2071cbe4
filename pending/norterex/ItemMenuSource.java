package norterex;

public interface ItemMenuSource extends MenuItemSource {
  String getItemLabel(CommitInfo commitInfo);

  String getItemKey(CommitInfo commitInfo);

  ContentComponent createItemMenuItem(
      String label, CommitInfo commitInfo, CommitRow row, CommitListModel commitListModel);
}

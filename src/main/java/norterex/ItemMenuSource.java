/*
 * Menu source for single commit items: gives each item a label and key and builds its menu entry
 * for a row.
 */
package norterex;

public interface ItemMenuSource extends MenuItemSource {
  String getItemLabel(CommentItem commitInfo);

  String getItemKey(CommentItem commitInfo);

  ContentComponent createItemMenuItem(
      String label, CommentItem commitInfo, CommitRow row, CommitListModel commitListModel);
}

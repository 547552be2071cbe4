/*
 * Supplies the menu item shown for one ref of a commit row.
 */
package norterex;

public interface RefMenuSource extends MenuItemSource {
  ContentComponent createRefMenuItem(
      String label, RefName2 ref, CommitRow row, CommitListModel commitListModel);
}

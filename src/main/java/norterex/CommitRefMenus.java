/*
 * Fills context menus for the single selected commit row: one with its branch and tag refs, one
 * with its comment items. Both look at what lies under the mouse x position in the row's layout,
 * register one ActionId per entry on the MenuBuilder and pass the built item to the MenuItemSink.
 * When more than one entry is found, they nest under a submenu labelled from the source; a lone
 * entry stays at the current level with a quoted, source-formatted label.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Point;

public final class CommitRefMenus {
  public static void populateRefMenu(
      Point mousePosition,
      CommitListModel commitListModel,
      MenuBuilder menuBuilder,
      MenuItemSink menuItemSink,
      boolean includeLocalBranches,
      boolean includeRemoteBranches,
      boolean addCheckedOutSuffix,
      boolean includeTags,
      boolean includeBranchSuffix,
      RefMenuSource menuSource) {
    if (menuSource == null) {
      throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
    }
    // Without a sole selected row, or later with no refs, only the source's own key is added to
    // the menu.
    CommitRow row = commitListModel.getSoleItem(false, false);
    if (row == null) {
      menuBuilder.add(menuSource.getKey());
    } else {
      List refEntries =
          collectRefsAt(
              mousePosition,
              includeLocalBranches,
              includeRemoteBranches,
              addCheckedOutSuffix,
              includeTags,
              includeBranchSuffix,
              row);
      if (refEntries.isEmpty()) {
        menuBuilder.add(menuSource.getKey());
      } else {
        boolean showShortName = true;
        if (refEntries.size() > 1) {
          showShortName = false;
          MenuBuilder newMenuBuilder = new MenuBuilder(menuSource.getLabel());
          menuBuilder.add(newMenuBuilder);
          menuBuilder = newMenuBuilder;
        }
        // The first pass finds short names that occur more than once, such as a branch and a tag
        // with the same short name, so the second pass can add a kind suffix to each.
        Set duplicateNames = new HashSet();
        Set visitedNames = new HashSet();
        Iterator iterator = refEntries.iterator();

        RefName2 ref;
        String shortName;
        while (iterator.hasNext()) {
          ref = (RefName2) iterator.next();
          shortName = ref.getShortName();
          if (!visitedNames.add(shortName)) {
            duplicateNames.add(shortName);
          }
        }

        iterator = refEntries.iterator();

        while (iterator.hasNext()) {
          ref = (RefName2) iterator.next();
          shortName = ref.getShortName();
          // The action id joins the source key and the full ref name with a dash, so it stays
          // distinct even when short names repeat.
          ActionId actionId =
              ActionId.of(menuSource.getKey().getValue() + "-" + ref.getFullRefName());
          menuBuilder.add(actionId);
          String label;
          if (showShortName) {
            label = "'" + shortName + "'";
          } else {
            label = shortName;
          }

          // Only matters with several entries, since a single one cannot repeat; labels are then
          // unquoted and match the names in duplicateNames. The checks run remote branch, then
          // branch-or-remote, then tag, and anything else fails the assertion.
          if (duplicateNames.contains(label)) {
            if (ref.isRemoteBranch()) {
              label = label + " (remote branch)";
            } else if (ref.isBranchOrRemote()) {
              label = label + " (branch)";
            } else {
              Assertions.isTrue(ref.isTag());
              label = label + " (tag)";
            }
          }

          ContentComponent menuItem =
              menuSource.createRefMenuItem(
                  showShortName ? menuSource.formatLabel(label) : label, ref, row, commitListModel);
          menuItem.setActionId(actionId);
          menuItemSink.add(menuItem);
        }
      }
    }
  }

  public static void populateItemMenu(
      Point mousePosition,
      CommitListModel commitListModel,
      MenuBuilder menuBuilder,
      MenuItemSink menuItemSink,
      boolean includeLocalBranches,
      boolean includeRemoteBranches,
      boolean addCheckedOutSuffix,
      boolean includeTags,
      boolean includeBranchSuffix,
      ItemMenuSource menuSource,
      boolean onlyLineCommitters) {
    if (menuSource == null) {
      throw new IllegalArgumentException("Argument 9 for @NotNull parameter must not be null");
    }
    // The second getSoleItem flag differs from the ref menu. With no row or no comment items, the
    // menu is left unchanged.
    CommitRow row = commitListModel.getSoleItem(false, true);
    if (row == null) {
      return;
    }
    List commits = collectItemsAt(mousePosition, row);
    if (commits.isEmpty()) {
      return;
    }
    boolean showShortName = true;
    if (commits.size() > 1) {
      showShortName = false;
      MenuBuilder newMenuBuilder = new MenuBuilder(menuSource.getLabel());
      menuBuilder.add(newMenuBuilder);
      menuBuilder = newMenuBuilder;
    }
    Iterator iterator = commits.iterator();
    while (iterator.hasNext()) {
      CommentItem commit = (CommentItem) iterator.next();
      // With onlyLineCommitters set, items without line comments are skipped. Items lacking a key
      // or label, or for which the source returns no menu item, are skipped too, so the submenu
      // can hold fewer entries than there are comments.
      if (!onlyLineCommitters || commit.hasLineComments()) {
        String shortName = menuSource.getItemKey(commit);
        String key = menuSource.getItemLabel(commit);
        String label;
        if (shortName != null && key != null) {
          label = showShortName ? "'" + shortName + "'" : shortName;
          ContentComponent menuItem =
              menuSource.createItemMenuItem(
                  showShortName ? menuSource.formatLabel(label) : label, commit, row, commitListModel);
          if (menuItem == null) {
            continue;
          }
          // Here the source key and item key are joined with a slash, and the id is registered on
          // the builder only after a menu item exists.
          ActionId actionId = ActionId.of(menuSource.getKey().getValue() + "/" + key);
          menuItem.setActionId(actionId);
          menuItemSink.add(menuItem);
          menuBuilder.add(actionId);
        }
      }
    }
  }

  private static List collectRefsAt(
      Point mousePosition,
      boolean includeLocalBranches,
      boolean includeRemoteBranches,
      boolean addCheckedOutSuffix,
      boolean includeTags,
      boolean includeBranchSuffix,
      CommitRow row) {
    List refEntries = new ArrayList();
    if (mousePosition != null) {
      Iterator iterator =
          row.getLayout().findItemsAt(mousePosition.x).iterator();
      while (iterator.hasNext()) {
        Object data = ((GraphPartItem) iterator.next()).getData();
        if (data instanceof RefEntry) {
          refEntries.add((RefEntry) data);
        }
      }
    }
    // A missing mouse position, or no ref under it, falls back to every item of the row before
    // filtering by the include flags.
    if (refEntries.isEmpty()) {
      refEntries = row.getAllItems();
    }
    return RefEntry.filter(
        refEntries,
        includeLocalBranches,
        includeRemoteBranches,
        addCheckedOutSuffix,
        includeTags,
        includeBranchSuffix,
        null);
  }

  /**
   * Gathers the comments of every CommentsSummary under the pointer. Unlike collectRefsAt there is
   * no fallback, so a null position yields an empty list.
   */
  private static List collectItemsAt(Point mousePosition, CommitRow row) {
    List commits = new ArrayList();
    if (mousePosition != null) {
      Iterator iterator =
          row.getLayout().findItemsAt(mousePosition.x).iterator();
      while (iterator.hasNext()) {
        Object data = ((GraphPartItem) iterator.next()).getData();
        if (data instanceof CommentsSummary) {
          commits.addAll(((CommentsSummary) data).getComments());
        }
      }
    }
    return commits;
  }
}

/*
 * Gathers and counts a node's log entries through the builder's collect, after clearing the
 * builder's directory-name map so that prefixes from an earlier pass are dropped.
 */
package norterex;

import java.util.List;

class ItemCounter implements TreeItemCollector {

   final StatusTreeBuilder builder;

   ItemCounter(final StatusTreeBuilder builder) {
      this.builder = builder;
   }

   public ItemCounts collectItems(final ItemSource node, final List visible, final List all) {
      builder.directoryNames.clear();

      // A null node yields a null result, even though the map has already been cleared.
      if (node == null) {
         return null;
      } else {
         final int[] visibleCounts = new int[1];
         final int[] modifiedCounts = new int[1];
         final int[] unchangedCounts = new int[1];
         // In collect's parameter order, these arrays count invisible_modified,
         // invisible_unchanged and invisible_ignored entries, in that order.
         builder.collect(node, "", visible, all, builder.isFlat(), visibleCounts, modifiedCounts, unchangedCounts);
         return ItemCounts.of(visibleCounts[0], modifiedCounts[0], unchangedCounts[0]);
      }
   }

   public ItemCounts collectItems(final Object node, final List visible, final List all) {
      return collectItems((ItemSource) node, visible, all);
   }
}

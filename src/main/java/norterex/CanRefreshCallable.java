/*
 * Reloads the loader and then decides whether a graph node comes before the loader's visible item.
 * It returns false while the loader can still load, and true when nothing pending applies or no
 * item is visible.
 */
package norterex;

class CanRefreshCallable implements ViewProvider {

   final GraphNode3 node;

   final AbstractTreeLoader loader;

   CanRefreshCallable(final AbstractTreeLoader loader, final GraphNode3 node) {
      this.loader = loader;
      this.node = node;
   }

   public Boolean get() {
      if (loader.canLoad()) {
         return false;
      }

      loader.reload();
      loader.callCount = 0;
      loader.lastCallTime = System.currentTimeMillis();

      if (!loader.tryApplyPending()) {
         return true;
      }

      final RowStyle item = loader.getVisibleItem();

      if (item == null) {
         return true;
      }

      final GraphNode3 itemNode = item.getPosition().getNode();

      // The comparison is strict: a node at index 3 against an item node at index 5 gives true,
      // and equal indices give false.
      return (node.getIndex() < itemNode.getIndex());
   }
}

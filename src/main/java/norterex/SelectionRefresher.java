/*
 * Reacts to a tree selection change by refreshing the handler's selection without forcing it.
 */
package norterex;

class SelectionRefresher implements ChangeListener2 {

   final SelectionHandler2 handler;

   SelectionRefresher(final SelectionHandler2 handler) {
      this.handler = handler;
   }

   public void selectionChanged() {
      handler.refreshSelection(false);
   }
}

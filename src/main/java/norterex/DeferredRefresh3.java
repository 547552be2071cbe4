/*
 * Forces a refresh of the handler's selection, and skips it while the tree model is still loading.
 */
package norterex;

class DeferredRefresh3 implements Runnable {

   final TreeEventHandler eventHandler;

   DeferredRefresh3(final TreeEventHandler eventHandler) {
      this.eventHandler = eventHandler;
   }

   public void run() {
      if (eventHandler.model.isLoading()) {
         return;
      }

      eventHandler.handler.refreshSelection(true);
   }
}

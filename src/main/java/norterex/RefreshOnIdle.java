/*
 * Starts loadAll only when the loader is idle and requestCount does not exceed appliedIndex: 3
 * against 2 skips, 3 against 3 loads.
 */
package norterex;

class RefreshOnIdle implements Callback {

   final AbstractTreeLoader loader;

   RefreshOnIdle(final AbstractTreeLoader loader) {
      this.loader = loader;
   }

   public void invoke() {
      synchronized (this) {
         if (!loader.isIdle() ||
                  loader.requestCount > loader.appliedIndex) {
            return;
         }
      }

      loader.loadAll();
   }
}

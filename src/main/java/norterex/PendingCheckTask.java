/*
 * Supplier run on the UI thread by AbstractTreeLoader.load; it returns whether tryApplyPending
 * applied the request or found none.
 */
package norterex;

class PendingCheckTask implements ViewProvider {
     final AbstractTreeLoader loader;

     PendingCheckTask(AbstractTreeLoader loader) {
          this.loader = loader;
     }

     public Boolean get() {
          return this.loader.tryApplyPending();
     }
}

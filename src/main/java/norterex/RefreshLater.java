/*
 * Refreshes the loader's view state without forcing it, and does nothing once the state's control
 * has been disposed.
 */
package norterex;

class RefreshLater implements Runnable {

   final AbstractTreeLoader loader;

   RefreshLater(final AbstractTreeLoader loader) {
      this.loader = loader;
   }

   public void run() {
      if (loader.state.getControl().isDisposed()) {
         return;
      }

      loader.state.refresh(false);
   }
}

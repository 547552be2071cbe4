/*
 * UI task that tells the loader loading finished, asking for a reload before the pending selection
 * is retried.
 */
package norterex;

class ReloadTask implements Runnable {
     final AbstractTreeLoader loader;

     ReloadTask(AbstractTreeLoader loader) {
          this.loader = loader;
     }

     public void run() {
          this.loader.onLoaded(true);
     }
}

/*
 * UI task that refreshes the loader's state with argument true, skipped once the state's event
 * source is disposed.
 */
package norterex;

class RefreshTask4 implements Runnable {
     final AbstractTreeLoader loader;

     RefreshTask4(AbstractTreeLoader loader) {
          this.loader = loader;
     }

     public void run() {
          if (!this.loader.state.getEventSource().isDisposed()) {
               this.loader.state.refresh(true);
          }
     }
}

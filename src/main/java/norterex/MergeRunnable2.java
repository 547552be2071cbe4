/*
 * Runnable that forwards its stored force flag and merge request, together with the owner, to the
 * static FastForwardActions.runMerge.
 */
package norterex;

class MergeRunnable2 implements Runnable {

   final boolean force;
   final MergeRequest request;
   final FastForwardActions owner;

   MergeRunnable2(FastForwardActions owner, boolean force, MergeRequest request) {
      this.owner = owner;
      this.force = force;
      this.request = request;
   }

   public void run() {
      FastForwardActions.runMerge(this.owner, this.force, this.request);
   }

}

/*
 * Defers a merge, then hands its revision, anchor and target to the owning handler's performMerge.
 */
package norterex;

class MergeRunnable implements Runnable {
   final RepositoryInfo revision;
   final CommitId anchor;
   final IdProvider target;
   final MergeHandler owner;

   MergeRunnable(MergeHandler owner, RepositoryInfo revision, CommitId anchor, IdProvider target) {
      this.owner = owner;
      this.revision = revision;
      this.anchor = anchor;
      this.target = target;
   }

   public void run() {
      owner.performMerge(this.revision, anchor, target);
   }
}

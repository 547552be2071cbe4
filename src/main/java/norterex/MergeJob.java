/*
 * Runs a merge in the background with the target, revision and the merge operation's history
 * model.
 */
package norterex;

class MergeJob extends AbstractTask {
   final IdProvider target;
   final RepositoryInfo revision;
   final MergeHandler owner;

   MergeJob(MergeHandler owner, IdProvider target, RepositoryInfo revision) {
      super();
      this.owner = owner;
      this.target = target;
      this.revision = revision;
   }

   @Override
   protected void doInBackground() {
      // Both options stay false for this job: it neither skips the commit nor asks for a
      // fast-forward.
      boolean withoutCommit = false;
      boolean fastForward = false;

      MergeCommands.runMerge(this.target, withoutCommit, fastForward, this.revision, owner.mergeOperation.getHistoryModel());
   }
}

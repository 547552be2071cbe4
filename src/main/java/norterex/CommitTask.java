/*
 * Stores each reported file change in the shared map by its path, so a repeated path replaces the
 * earlier entry.
 */
package norterex;

import lombok.SneakyThrows;

class CommitTask implements FileChangeListener {

   final ModelMap task;
   final CancellationChecker token;
   final TreeLoadJob owner;

   CommitTask(TreeLoadJob owner, ModelMap task, CancellationChecker token) {
      this.owner = owner;
      this.task = task;
      this.token = token;
   }

   @SneakyThrows
   public void onFileChange(FileChange change) {
      this.task.put(change.getPath(), change);
      // The change is stored before the cancellation test, so the change that arrives after
      // cancelling is still recorded before CancelledException2 ends the walk.
      if(this.token.isCancelled()) {
         throw new CancelledException2();
      }
   }

}

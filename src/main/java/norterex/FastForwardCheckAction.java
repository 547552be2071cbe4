/*
 * Checks whether a merge can be done as a fast-forward and hands the answer to FastForwardConfirm,
 * which chooses between a confirmation dialog and the normal merge path. The check runs in
 * doExecute with the request's branches, the owner's target commit and the repository info from
 * the owner's context.
 */
package norterex;

import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;

class FastForwardCheckAction extends OperationBase {

   final MergeRequest repository;
   final String branchName;
   final FastForwardActions owner;

   FastForwardCheckAction(FastForwardActions owner, Callback callback, MergeRequest repository, String branchName) {
      super(callback);
      this.owner = owner;
      this.repository = repository;
      this.branchName = branchName;
   }

   @Override
   protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellation, @NotNull OwnerWindow window) throws AppException {
      if(failureHandler == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if(cancellation == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if(window == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else {
         boolean canFastForward = FastForwardChecker.canFastForward(this.repository.getBranches(), this.owner.target, this.owner.context.getRepositoryInfo(), cancellation);
         return new FastForwardConfirm(this, canFastForward);
      }
   }

   static final class FastForwardChecker {
      private FastForwardChecker() {
      }

      static boolean canFastForward(@NotNull List<RefName2> branches, @NotNull ObjectId2 target, @NotNull RepositoryInfo repository,
                                    @NotNull CancellationChecker cancellation) throws AppException {
         // Returns false without opening git when there is no head commit, when more than one
         // branch is involved, or when the operation is already cancelled.
         final Commit head = repository.getHeadId();
         if (head == null || branches.size() > 1 || cancellation.isCancelled()) {
            return false;
         }
         // Opens the repository from its metadata directory and asks RevWalk whether head is an
         // ancestor of target, which is exactly when moving the branch pointer suffices. For
         // example, with history A-B-C, head at A and target at C gives true, while a target that
         // does not descend from head gives false.
         try (Repository db = new FileRepositoryBuilder().setGitDir(repository.getMetadataDirectory()).build(); RevWalk walk = new RevWalk(db)) {
            return walk.isMergedInto(walk.parseCommit(ObjectId.fromString(head.getValue())), walk.parseCommit(ObjectId.fromString(target.getValue())));
         }
         catch (IOException e) {
            // I/O failures while opening or parsing are wrapped in an AppException that names both
            // ids; try-with-resources closes the walk and the repository in either case.
            throw new AppException("Could not compare " + head.getValue() + " with " + target.getValue() + ": " + e.getMessage(), e);
         }
      }
   }
}

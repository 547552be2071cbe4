/*
 * Entry point for rebasing a branch onto a target in a git-flow repository. scheduleRebase queues
 * a RebaseStep2 in the history model. That step runs validateRebase and a merge analysis, and its
 * RebaseResult then opens the feature-finish dialog. The dialog draws on this object's fields:
 * panel factory, preferences, store, parent component and helper. validateRebase returns null when
 * it has no objection, or otherwise a reason the user can read.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.ParentComponent;

public final class RebaseAction2 {
   /**
    * Creates the commit message panel shown in the feature-finish dialog.
    */
   final CommitMessagePanelFactory repository;
   final GeneralPreferences branchConfig;
   final PreferenceStore flowStore;
   final ParentComponent parentComponent;
   final FilterContext context;
   /**
    * Created once per action and handed to every FeatureFinishDialog it opens.
    */
   final ResultHolder helper;

   /**
    * upstream may be null, meaning the branch tracks nothing; every other argument must be
    * non-null.
    */
   public static String validateRebase(RefName2 branchToRebase, RefName2 upstream, RepositoryView repoView, GeneralPreferences branchConfig, CancellationChecker cancellationChecker) {
      if (branchToRebase == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (repoView == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (branchConfig == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (cancellationChecker == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         // A null tracking state is treated as no objection.
         DetailedTrackingState trackingState = TrackingState.evaluateDetailed(branchToRebase, repoView, upstream, cancellationChecker);
         if (trackingState == null) {
            return null;
         } else {
            // Remote commits are preferred; the local commits are used only when the state has no
            // remote list.
            List commitsToRebase = trackingState.getRemoteCommits();
            if (commitsToRebase == null) {
               commitsToRebase = trackingState.getLocalCommits();
            }

            // With nothing to rebase, the merge and force-push checks below are both skipped.
            if (commitsToRebase.isEmpty()) {
               return null;
            } else {
               Iterator commitIterator = ((List)commitsToRebase).iterator();

               while(commitIterator.hasNext()) {
                  CommitInfo2 commitInfo = (CommitInfo2)commitIterator.next();
                  // A commit with more than one parent is a merge. The first one found ends the
                  // scan: for three commits where the second has parents A and B, the merge
                  // message is returned and the third is never looked at.
                  if (commitInfo.getParents().size() > 1) {
                     return "'" + branchToRebase.getLocalName() + "' contains a merge commit which can't be rebased.";
                  }
               }

               // Rejects only when an upstream exists and the preference forbids rewriting pushed
               // history; turning that preference on makes this path return null.
               if (upstream != null && !branchConfig.isAllowPushedHistoryModification()) {
                  return "'" + branchToRebase.getLocalName() + "' is tracking a remote branch.\nAfter rebasing, commits would need to force-pushed.\nIf you actually want to do that, select the option '" + PreferencesTexts.getForcePushOptionName() + "' in the preferences.";
               } else {
                  return null;
               }
            }
         }
      }
   }

   public RebaseAction2(CommitMessagePanelFactory repository, GeneralPreferences branchConfig, PreferenceStore flowStore, ParentComponent parentComponent, FilterContext filterContext) {
      if (repository == null) {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      } else if (branchConfig == null) {
         throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      } else if (flowStore == null) {
         throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
      } else if (parentComponent == null) {
         throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
      } else if (filterContext == null) {
         throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
      } else {
         // The helper is the only field created here; all the others come from the caller.
         this.helper = new ResultHolder();
         this.repository = repository;
         this.branchConfig = branchConfig;
         this.flowStore = flowStore;
         this.parentComponent = parentComponent;
         this.context = filterContext;
      }
   }

   public void scheduleRebase(RepositoryItem selectedRepo, RefName2 targetBranch, RefName2 upstream, String commitMessage) {
      // The selected repository is expected to have a git-flow configuration already; the step
      // carries it together with the branches and commit message.
      GitFlowConfig flowConfig = Assertions.notNull(selectedRepo.getFlowConfig());
      this.context.getHistoryModel().schedule(new RebaseStep2(this, selectedRepo, targetBranch, upstream, flowConfig, commitMessage));
   }
}

/*
 * Entry point for pulling a set of repositories. It refuses any set containing a submodule and
 * plans which remotes each repository pulls from. It then offers to add a remote, pulls a single
 * repository through PullOptionsDialog and PullBranchRunnable, or shows a confirmation dialog for
 * several. The dialog callbacks end in applyPullPlan, which schedules a FetchOperation on the
 * history model with a label describing the pull. Callbacks reach back into this instance through
 * its package-visible remoteRepository and logger fields.
 */
package norterex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PullAction {
  private final OperationContext repository;
  private final SubmoduleCallback remoteMap;
  final RemoteFetcher remoteRepository;
  private final SessionContext tagInfo;
  final PreferenceStore logger;
  private final FilterContext context;

  public PullAction(OperationContext repository, SubmoduleCallback remoteMap,
                    RemoteFetcher remoteRepository, SessionContext tagInfo, PreferenceStore logger, FilterContext context) {
    this.repository = repository;
    this.remoteMap = remoteMap;
    this.remoteRepository = remoteRepository;
    this.tagInfo = tagInfo;
    this.logger = logger;
    this.context = context;
  }

  /**
   * Every path returns true, since pullBranch also always returns true. The result does not report
   * whether a pull was actually scheduled.
   */
  public boolean pullRepositories(Set repositories) {
    if (repositories == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      OwnerWindow owner = this.context.getContext();
      if (!checkNoSubmodules(repositories, owner)) {
        return true;
      } else {
        Map map = this.planPull(repositories, owner);
        // A null plan means planning stopped early, either because the grouper returned null or
        // because a single repository without remotes already got the add-remote offer in
        // planSingleBranch.
        if (map == null) {
          return true;
        } else if (map.isEmpty()) {
          this.offerRemoteAdd(repositories, owner);
          return true;
        } else if (map.size() == 1) {
          RepositoryInfo repo = (RepositoryInfo) map.keySet().iterator().next();
          return this.pullBranch(repo, (List) map.get(repo));
        } else {
          PullDialog.confirmPullOrFetch(map, owner, new PullPlanCallback(this));
          return true;
        }
      }
    }
  }

  public boolean pullBranch(RepositoryInfo repo, List list) {
    OwnerWindow owner = this.context.getContext();
    // A null PullState ends the pull silently, still returning true.
    PullState trackingInfo = PullState.trackingFor(repo, owner);
    if (trackingInfo == null) {
      return true;
    } else {
      PullOptionsDialog.showIfNeeded(trackingInfo, repo, owner, new PullBranchRunnable(this, repo, list, trackingInfo, owner));
      return true;
    }
  }

  /**
   * Copies the plan's refs, tracking override and merge flag into a FetchOperation. Detailed mode
   * counts only when tracking info exists and reports tracking. trackingInfo and repo are null
   * when this is called from the multi-repository callback.
   */
  void applyPullPlan(PullPlan plan, PullState trackingInfo, RepositoryInfo repo, boolean rebase) {
    Map refs = plan.refs;
    Boolean tracking = plan.tracking;
    boolean merge = plan.merge;
    boolean hasTracking = trackingInfo != null && trackingInfo.hasTracking();
    boolean isDetailed = trackingInfo != null && hasTracking && trackingInfo.isDetailed();
    String label = describePull(trackingInfo, rebase, tracking, repo);
    FetchOperation operation = new FetchOperation(refs, rebase, tracking, hasTracking, isDetailed, this.repository, this.remoteMap, merge, this.tagInfo);
    this.context.getHistoryModel().schedule(operation, new TaskInfo(label));
  }

  /**
   * A single repository maps to all its remotes. For several repositories, each grouper value is
   * wrapped in a one-element list, so both branches yield a map from repository to List.
   */
  private Map planPull(Set set, OwnerWindow owner) {
    if (set.size() == 1) {
      return this.planSingleBranch((RepositoryInfo) set.iterator().next(), owner);
    } else {
      Map map = RepositoryGrouper.group(set, PullTexts.pullTitle(), owner);
      if (map == null) {
        return null;
      } else {
        HashMap hashMap = new HashMap();
        Iterator iterator = map.keySet().iterator();

        while (iterator.hasNext()) {
          RepositoryInfo repo = (RepositoryInfo) iterator.next();
          hashMap.put(repo, Collections.singletonList(map.get(repo)));
        }

        return hashMap;
      }
    }
  }

  private Map planSingleBranch(RepositoryInfo repo, OwnerWindow owner) {
    List list = RemoteListing.remotesOf(repo.getRemoteConfig(), true);
    if (list.isEmpty()) {
      this.offerRemoteAdd(Collections.singleton(repo), owner);
      return null;
    } else {
      return new HashMap(Collections.singletonMap(repo, list));
    }
  }

  /**
   * With exactly one repository the dialog offers Add Remote and opens a RemoteAddTask. With any
   * other count, including zero, only an informational message is shown.
   */
  private void offerRemoteAdd(Set set, OwnerWindow owner) {
    if (set.size() != 1) {
      Dialogs.showInfo(Application.getParent(), PullTexts.noRemoteRepositoryTitle(), PullTexts.noRemoteRepositoryMessage(), false, owner);
    } else {
      RepositoryInfo repo = (RepositoryInfo) set.iterator().next();
      (new ConfirmDialog(Application.getParent(), PullTexts.noRemoteRepositoryTitle(), PullTexts.noRemoteRepositoryMessage(), "Add Remote", false, null, owner)).open(new RemoteAddTask(this, repo));
    }
  }

  /**
   * Example: rebase=true, tracking=FALSE and a default mode of MERGE_ONLY gives the
   * merge-without-commit label. tracking=null asks PullState for the mode of the repository's head
   * and upstream. With rebase false the fetch label is used whatever the other arguments are.
   */
  private static String describePull(PullState trackingInfo, boolean rebase, Boolean tracking, RepositoryInfo repo) {
    if (!rebase) {
      return PullTexts.fetchLabel();
    } else if (trackingInfo == null) {
      return PullTexts.pullMenuLabel();
    } else {
      PullMode mode;
      if (Boolean.TRUE.equals(tracking)) {
        mode = PullMode.REBASE;
      } else if (Boolean.FALSE.equals(tracking)) {
        mode = trackingInfo.getDefaultMode() == PullMode.MERGE_ONLY ? PullMode.MERGE_ONLY : PullMode.MERGE_COMMIT;
      } else {
        mode = (PullMode) Assertions.notNull(trackingInfo.getMode(repo != null ? repo.getHead() : null, repo != null ? repo.getUpstreamBranch() : null));
      }

      if (mode == PullMode.MERGE_COMMIT) {
        return PullTexts.pullMergeLabel();
      } else if (mode == PullMode.MERGE_ONLY) {
        return PullTexts.pullMergeNoCommitLabel();
      } else {
        Assertions.check(mode == PullMode.REBASE);
        return PullTexts.pullRebaseLabel();
      }
    }
  }

  /**
   * Stops at the first submodule, warns and returns false. Returns true when none is found,
   * including for an empty set.
   */
  private static boolean checkNoSubmodules(Set set, OwnerWindow owner) {
    Iterator iterator = set.iterator();

    RepositoryInfo repo;
    do {
      if (!iterator.hasNext()) {
        return true;
      }

      repo = (RepositoryInfo) iterator.next();
    } while (!repo.isSubmodule());

    Dialogs.showWarning(PullTexts.pullTitle(), "A snapshot submodule can't be pulled.", "Snapshot submodules will be updated automatically together with their parent repository.", false, owner);
    return false;
  }
}

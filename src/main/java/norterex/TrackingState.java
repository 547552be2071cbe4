/*
 * Works out how a local branch relates to the ref it tracks: the commits only on the branch
 * (ahead), the commits only on the tracked ref (behind) and, in the detailed case, the commits
 * shared with a git-flow base branch. The public evaluate overloads choose between a basic walk
 * and a detailed walk. Each walk seeds a MergeBaseFinder with the branch tip as green and the
 * other side as red, then collects commits from it. Both walks reduce the collected lists to
 * first-parent chains through followFirstParents, and the getters hand out read-only views of the
 * stored lists.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TrackingState {

  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.core.tracking");
  /**
   * Read once when the class loads. With the default false, refs of remotes whose config reports
   * isPrune are left out of the ref list whenever more than one remote is configured.
   */
  private static final boolean includeMirrorRemotes = Settings.getBoolean("pushableCommits.includeMirrorRemotes", false);
  private final RefName2 branch;
  private final RefName2 trackingBranch;
  private final ObjectId2 branchTip;
  private final List commitsAhead;
  private final List commitsBehind;

  /**
   * Builds the ref list from the view, filtered as described for includeMirrorRemotes, and passes
   * the copy on so the detailed walk does not collect refs again. With a single remote nothing is
   * removed.
   */
  public static TrackingState evaluate(@NotNull RefName2 branch, @NotNull RepositoryView view, boolean allowNonBranch, boolean allowUntracked, @NotNull CancellationChecker cancellationChecker) {
    RepositoryState state = RepositoryState.fromRepository(view.getRepository(), view.getConfigAccess());
    // Copied so the iterator removals below act on a local list rather than the view's.
    List commitRefs = new ArrayList(view.getCommitRefs().getList());
    if (!includeMirrorRemotes && state.getRemotes().size() > 1) {
      for (Iterator iterator = commitRefs.iterator(); iterator.hasNext(); ) {
        CommitRefs entry = (CommitRefs) iterator.next();
        RemoteName remoteName = entry.getRef().getRemote();
        if (remoteName != null) {
          RemoteConfig remoteConfig = state.findRemote(remoteName);
          if (remoteConfig != null && remoteConfig.isPrune()) {
            iterator.remove();
          }
        }
      }
    }
    return evaluate(branch, state, view, commitRefs, allowNonBranch, allowUntracked, cancellationChecker);
  }

  public static TrackingState evaluate(@NotNull RefName2 branch, @NotNull RepositoryState state, @NotNull RepositoryView view, boolean allowNonBranch, boolean allowUntracked, @NotNull CancellationChecker cancellationChecker) {
    // Passes no ref list, so a detailed walk collects every ref from the repository itself.
    return evaluate(branch, state, view, null, allowNonBranch, allowUntracked, cancellationChecker);
  }

  /**
   * Chooses the walk and returns null for every refused case. No branch entry, or an entry without
   * a tracked ref, leads to an untracked detailed walk only when allowUntracked is set, and for
   * HEAD only if the view preserves HEAD. A tracked ref for which isBranch holds leads to the
   * basic walk only when allowNonBranch is set. Any other tracked ref gets a detailed walk against
   * it.
   */
  private static TrackingState evaluate(@NotNull RefName2 branch, @NotNull RepositoryState state, @NotNull RepositoryView view, List commitRefs, boolean allowNonBranch, boolean allowUntracked, @NotNull CancellationChecker cancellationChecker) {
    HasRef hasRef = state.findAnyBranch(branch);
    RefName2 trackingBranch;
    if (hasRef == null) {
      if (!allowUntracked) {
        return null;
      } else if (branch.isHead() && !view.getOptions().isPreserveHead()) {
        return null;
      } else {
        return evaluateDetailed(branch, view, commitRefs, null, cancellationChecker);
      }
    } else {
      trackingBranch = hasRef.getRef();
      if (trackingBranch == null) {
        if (!allowUntracked) {
          return null;
        } else {
          return evaluateDetailed(branch, view, commitRefs, null, cancellationChecker);
        }
      } else if (trackingBranch.isBranch()) {
        if (!allowNonBranch) {
          return null;
        } else {
          return evaluateBasic(branch, trackingBranch, view, cancellationChecker);
        }
      } else {
        return evaluateDetailed(branch, view, commitRefs, trackingBranch, cancellationChecker);
      }
    }
  }

  /**
   * True only when the commit carries metadata that WalkerConfig parses into a spec with a
   * non-negative version. Missing metadata and a parse failure both count as invalid.
   */
  public static boolean isValidCommitTime(@NotNull CommitInfo2 commit) {
    String metaData = commit.getMetaData();
    if (metaData == null) {
      return false;
    } else {
      WalkerConfig config = new WalkerConfig();

      try {
        return config.parseSpec(metaData).getVersion() >= 0L;
      } catch (InvalidSpecException e) {
        return false;
      }
    }
  }

  /**
   * Public variant that always collects refs from the repository rather than taking a prepared
   * list.
   */
  public static DetailedTrackingState evaluateDetailed(@NotNull RefName2 branch, @NotNull RepositoryView view, RefName2 trackingBranch, @NotNull CancellationChecker cancellationChecker) {
    return evaluateDetailed(branch, view, null, trackingBranch, cancellationChecker);
  }

  /**
   * Returns null when the branch tip, or a given tracking ref's tip, does not resolve. Without a
   * tracking ref, every collected ref's commit is marked red against the green branch tip.
   */
  private static DetailedTrackingState evaluateDetailed(@NotNull RefName2 branch, @NotNull RepositoryView view, List commitRefs, RefName2 trackingBranch, @NotNull CancellationChecker cancellationChecker) {
    // Works on a copy so the caller's list is never changed.
    ArrayList list = commitRefs != null ? new ArrayList(commitRefs) : new ArrayList();
    if (commitRefs == null) {
      RefList.collectRefs(null, null, list, view.getRepository().getJGitRepository());
    }
    Repository4 repo = view.getRepository();
    ObjectId2 branchId = repo.findObjectId(branch);
    if (branchId == null) {
      return null;
    } else {
      MergeBaseFinder mergeBaseFinder = new MergeBaseFinder(repo);
      mergeBaseFinder.addGreen(branchId);
      String trackingBranchRemote = null;
      if (trackingBranch != null) {
        RemoteName branchRemote = trackingBranch.getRemote();
        trackingBranchRemote = branchRemote != null ? branchRemote.getName() : null;
        ObjectId2 trackingId = repo.findObjectId(trackingBranch);
        if (trackingId == null) {
          return null;
        }

        mergeBaseFinder.addRed(trackingId);
      }

      Iterator iterator = list.iterator();

      while (iterator.hasNext()) {
        CommitRefs entry = (CommitRefs) iterator.next();
        if (trackingBranch == null) {
          mergeBaseFinder.addRed(entry.getCommitId());
        } else {
          // other refs of the tracked remote
          RemoteName refRemote = entry.getRef().getRemote();
          String refRemoteName = refRemote != null ? refRemote.getName() : null;
          // The tracking ref is already red, so it is skipped here. In this mode refs of other
          // remotes get no mark at all.
          if (Objects.equal(trackingBranchRemote, refRemoteName) && !Objects.equal(trackingBranch, entry.getRef())) {
            mergeBaseFinder.addOrange(entry.getCommitId());
          }
        }
      }

      ArrayList aheadWalker = new ArrayList();
      ArrayList behindWalker = new ArrayList();
      List commits = new ArrayList();
      // The ahead and behind lists receive results only when a tracking ref exists; otherwise
      // fresh lists absorb them and are dropped. The returned count is used only in the debug
      // message.
      int count = mergeBaseFinder.collectRelevant(commits, trackingBranch != null ? behindWalker : new ArrayList(), trackingBranch != null ? aheadWalker : new ArrayList(), cancellationChecker);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Evaluation of tracking state for " + branch + " tracking " + trackingBranch + " of " + ((Repository3) view.getRepository()).getDirectory() + " took " + count + " log entries.");
      }

      // cut the list at the first commit with a valid commit time
      for (int i = 0; i < commits.size(); ++i) {
        CommitInfo2 commit = (CommitInfo2) commits.get(i);
        if (isValidCommitTime(commit)) {
          // Example: if index 2 is the first valid commit, the list keeps indices 0 and 1. Its
          // size becomes 2, so the loop ends once i passes it.
          commits = commits.subList(0, i);
        }
      }

      List aheadCommits = followFirstParents(aheadWalker);
      List behindCommits = followFirstParents(behindWalker);
      List counterparts = null;
      // When the branch is a git-flow feature or hotfix branch whose commits all appear in the
      // base history, commits and counterparts are both replaced by the lists from the result.
      HitResult hitResult = alignHistories(branch, commits, repo, cancellationChecker);
      if (hitResult != null) {
        commits = (List) hitResult.getCommits();
        counterparts = (List) hitResult.getCounterparts();
      }

      List commonCommits;
      if (counterparts != null) {
        commonCommits = new ArrayList();

        // Keeps the leading run where each commit equals the counterpart at the same index. For
        // example, matches at 0 and 1 and a mismatch at 2 give two common commits. Without
        // counterparts, all commits count as common.
        for (int i = 0; i < Math.min(commits.size(), counterparts.size()); ++i) {
          CommitInfo2 commit = (CommitInfo2) commits.get(i);
          if (!Objects.equal(commit, counterparts.get(i))) {
            break;
          }

          commonCommits.add(commit);
        }
      } else {
        commonCommits = commits;
      }

      return new DetailedTrackingState(branch, trackingBranch, branchId, aheadCommits, behindCommits, commonCommits, counterparts);
    }
  }

  /**
   * Compares the branch's commits with the history of its git-flow base: getDevelopRef for feature
   * branches and getMasterRef for hotfix branches. It returns null for any other branch or when no
   * flow config exists. It also returns null unless every commit id in commits appears in that
   * history; otherwise each commit is paired, in order, with the base entry of the same id.
   */
  @Nullable
  @SneakyThrows
  private static HitResult alignHistories(@NotNull RefName2 branch, @NotNull List commits, @NotNull Repository4 repository, @NotNull CancellationChecker cancellationChecker) {
    GitFlowConfig flowConfig = GitFlowConfig.fromRepository(repository);
    if (flowConfig == null) {
      return null;
    } else {
      RefName2 flowBranch;
      if (flowConfig.isFeatureBranch(branch)) {
        flowBranch = flowConfig.getDevelopRef();
      } else {
        if (!flowConfig.isHotfixBranch(branch)) {
          return null;
        }

        flowBranch = flowConfig.getMasterRef();
      }

      // A set, so the base tip and its tracked ref collapse to one red seed when they point at the
      // same commit.
      HashSet red = new HashSet();
      ObjectId2 flowBranchId = repository.findObjectId(flowBranch);
      if (flowBranchId != null) {
        red.add(flowBranchId);
      }

      RepositoryState repositoryState = RepositoryState.fromRepository(repository, GitConfigAccess.DEFAULT);
      HasRef hasRef = repositoryState.findAnyBranch(flowBranch);
      if (hasRef != null) {
        RefName2 trackingBranch = hasRef.getRef();
        if (trackingBranch != null) {
          ObjectId2 trackingId = repository.findObjectId(trackingBranch);
          if (trackingId != null) {
            red.add(trackingId);
          }
        }
      } else {
        // With no local base branch, the remote chosen by findFlowBranch supplies the base. If
        // that remote branch cannot be resolved, the whole alignment is given up.
        NameSource remote = GitFlowConfig.findFlowBranch(repositoryState, flowConfig, repository);
        if (remote != null) {
          RefName2 remoteBranch;
          if (flowConfig.isFeatureBranch(branch)) {
            remoteBranch = RefName2.fromRemoteBranch(remote.getName(), flowConfig.getDevelopBranch());
          } else {
            if (!flowConfig.isHotfixBranch(branch)) {
              return null;
            }

            remoteBranch = RefName2.fromRemoteBranch(remote.getName(), flowConfig.getMasterBranch());
          }

          ObjectId2 remoteId = repository.findObjectId(remoteBranch);
          if (remoteId == null) {
            return null;
          }

          red.add(remoteId);
        }
      }

      MergeBaseFinder mergeBaseFinder = new MergeBaseFinder(repository);
      Iterator idIterator = red.iterator();

      while (idIterator.hasNext()) {
        ObjectId2 id = (ObjectId2) idIterator.next();
        mergeBaseFinder.addRed(id);
      }

      mergeBaseFinder.addGreen(repository.resolveObjectId(branch));
      ArrayList refCommits = new ArrayList();
      mergeBaseFinder.collectRelevant(refCommits, new ArrayList(), new ArrayList(), cancellationChecker);
      Map allIds = CommitInfo2.indexById(commits);
      Map refIds = CommitInfo2.indexById(refCommits);
      // Example: commits with ids a and b fail here against a base history holding a, c and d,
      // because b is absent.
      if (!refIds.keySet().containsAll(allIds.keySet())) {
        return null;
      } else {
        ArrayList counterparts = new ArrayList();
        Iterator commitIterator = commits.iterator();

        while (commitIterator.hasNext()) {
          CommitInfo2 commit = (CommitInfo2) commitIterator.next();
          // The containsAll check above ensures a base entry exists for every id looked up here.
          counterparts.add(Assertions.notNull(refIds.get(commit.getCommitId())));
        }

        return new HitResult(counterparts, refCommits);
      }
    }
  }

  /**
   * Walks only between the branch tip (green) and the tracked ref tip (red), with no other refs,
   * and returns null if either ref does not resolve. Because of SneakyThrows, checked exceptions
   * thrown inside propagate without being declared.
   */
  @SneakyThrows
  private static TrackingState evaluateBasic(@NotNull RefName2 branch, @NotNull RefName2 trackingBranch, @NotNull RepositoryView view, @NotNull CancellationChecker cancellationChecker) {
    Repository4 repo = view.getRepository();
    ObjectId2 branchId = repo.findObjectId(branch);
    ObjectId2 trackingId = repo.findObjectId(trackingBranch);
    if (branchId != null && trackingId != null) {
      MergeBaseFinder mergeBaseFinder = new MergeBaseFinder(repo);
      mergeBaseFinder.addGreen(repo.resolveObjectId(branch));
      mergeBaseFinder.addRed(repo.resolveObjectId(trackingBranch));
      ArrayList aheadWalker = new ArrayList();
      ArrayList behindWalker = new ArrayList();
      ArrayList list = new ArrayList();
      int count = mergeBaseFinder.collectRelevant(aheadWalker, behindWalker, list, cancellationChecker);
      if (LOG.isDebugEnabled()) {
        LOG.debug("Evaluation of tracking state for " + branch + " tracking " + trackingBranch + " of " + ((Repository3) view.getRepository()).getDirectory() + " took " + count + " commits.");
      }

      List aheadCommits = followFirstParents(aheadWalker);
      List behindCommits = followFirstParents(behindWalker);
      return new TrackingState(branch, trackingBranch, branchId, aheadCommits, behindCommits);
    } else {
      return null;
    }
  }

  /**
   * Turns walker output into a chain. Starting at the first element, it follows each commit's
   * first parent while that parent is itself in the list. Example: for [C, B, A], where C's first
   * parent is B and B's first parent is X outside the list, the result is [C, B] and A is dropped.
   * An empty input gives an immutable empty list.
   */
  @NotNull
  private static List followFirstParents(@NotNull List walker) {
    if (walker.isEmpty()) {
      return Collections.emptyList();
    } else {
      HashMap byId = new HashMap();
      Iterator iterator = walker.iterator();

      while (iterator.hasNext()) {
        CommitInfo2 item = (CommitInfo2) iterator.next();
        byId.put(item.getCommitId(), item);
      }

      ArrayList result = new ArrayList();

      for (CommitInfo2 commit = (CommitInfo2) walker.get(0); commit != null; commit = commit.getParents().isEmpty() ? null : (CommitInfo2) byId.get(commit.getParents().get(0))) {
        result.add(commit);
      }

      return result;
    }
  }

  protected TrackingState(@NotNull RefName2 branch, RefName2 trackingBranch, @NotNull ObjectId2 branchTip, @NotNull List commitsAhead, @NotNull List commitsBehind) {
    this.branch = branch;
    this.trackingBranch = trackingBranch;
    this.branchTip = branchTip;
    this.commitsAhead = commitsAhead;
    this.commitsBehind = commitsBehind;
  }

  /**
   * Always null in this class; the method is not final, so subclasses can return a detailed view.
   */
  public DetailedTrackingState asDetailed() {
    return null;
  }

  @NotNull
  public RefName2 getBranch() {
    return this.branch;
  }

  public RefName2 getTrackingBranch() {
    return this.trackingBranch;
  }

  @NotNull
  public final List getCommitsAhead() {
    // Read-only view over the stored list, so callers cannot change the state through it.
    return Collections.unmodifiableList(this.commitsAhead);
  }

  @NotNull
  public List getCommitsBehind() {
    return Collections.unmodifiableList(this.commitsBehind);
  }
}

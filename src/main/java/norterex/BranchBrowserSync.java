/*
 * Rebuilds the branch browser's pull request tree from the current thread model. Every commit
 * node's children and the root group's items are cleared first, so a missing model or repository
 * leaves an empty tree. Non-draft threads are grouped under the commit node that their base branch
 * resolves to. Draft threads go to top-level local nodes whose ref parses to the same pull request
 * number, or to the root group if none matches. The store is reloaded only after all of these
 * changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Synchronizes pull request threads with the branch browser tree model.
 * </p>
 * Finds the associated branch browser entry for each non-draft thread and adds the thread to it.
 * Draft threads are attached to matching local entries or added to the root group.
 *
 */
final class BranchBrowserSync {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.github");
    /**
     * Tree model that owns the commit nodes, the root group and the top-level items that every
     * sync rewrites.
     */
    private final RefTreeModel store;

    public BranchBrowserSync(@NotNull RefTreeModel store) {
        this.store = store;
    }

    public void syncBranchBrowser(@Nullable RepositoryInfo repository, @Nullable CommentModel model) {
        List<CommitNode2> commits = store.getCommits();

        // Index from each commit node's key to the node, used to resolve base branches; a later
        // node with an equal key replaces the earlier one.
        Map<RefName2, CommitNode2> keys = new HashMap<>();
        for (CommitNode2 commit : commits) {
            keys.put(commit.getKey(), commit);
            // Clearing children here drops pull requests left over from the previous sync.
            commit.setChildren(new ArrayList());
        }

        RefGroup root = store.getRefTree().getRoot();
        root.setItems(new ArrayList());

        // Returning here leaves the tree cleared but skips store.reload().
        if (model == null || repository == null)
            return;

        RepositoryState remotes = repository.getRemoteConfig();

        /******************************************************************************************************
         * Pair GitHub threads with relevant branch browser entries.
         * Draft threads are collected separately.
         *****************************************************************************************************/

        ModelMap<CommitNode2, PullRequestRef> requested = ModelMap.create();
        Set<PullRequestRef> integrating = new HashSet<>();

        // Each thread takes exactly one path: a draft goes to the integrating set, and a non-draft
        // is attached to a commit node or dropped.
        for (PullRequestRef thread : (Set<PullRequestRef>) model.getThreads()) {
            PullRequest request = thread.getPullRequest();
            if (thread.isDraft()) {
                integrating.add(thread);
                continue;
            }

            CommitNode2 commit = findBranchEntry(request.getBase(), keys, remotes);
            // A thread whose base branch has no node in the tree is not shown anywhere.
            if (commit == null)
                continue;

            requested.put(commit, thread);
        }

        /******************************************************************************************************
         * Update branch browser tree with GitHub requests.
         *****************************************************************************************************/

        for (CommitNode2 commit : requested.keys()) {
            // The children of each node are its threads as PullRequestItems, highest pull request
            // number first.
            commit.setChildren(sortedPullRequestEntries(requested.get(commit)));
        }

        /******************************************************************************************************
         * Attach draft threads to matching local entries; the remaining ones go to the root group.
         *****************************************************************************************************/

        List<PullRequestNode> localEntries = store.getTopLevelItems();

        Map localBranches = new HashMap<>();
        for (PullRequestNode local : localEntries) {
            // Clears the draft attached by the previous sync, so a node whose draft no longer
            // exists shows none.
            local.setAction((PullRequestItem) null);
            HitResult<String, Long> ref = PullRequestRef.fromRef(local.getPullRequest().getRef());
            // Refs that PullRequestRef.fromRef cannot parse are skipped, so those local nodes
            // never get a draft attached.
            if (ref == null)
                continue;

            localBranches.put(ref.getId(), local);
        }

        List entries = new ArrayList<>();
        for (PullRequestItem entry : sortedPullRequestEntries(integrating)) {
            // Matches a draft to a local node by pull request number. Drafts are visited in
            // descending number order, so unmatched ones keep that order in the root.
            PullRequestNode local = (PullRequestNode) localBranches.get(entry.getRef().getPullRequest().getNumber());
            if (local != null) {
                local.setAction(entry);

            } else {
                entries.add(entry);
            }
        }

        // Replaces the cleared root items with only the drafts that found no local node.
        root.setItems(entries);

        store.reload();
    }

    /**
     * Copies the set into a list, sorts it with PullRequestComparator and wraps each ref in a
     * PullRequestItem; an empty set gives an empty list.
     */
    private static List<PullRequestItem> sortedPullRequestEntries(Set<PullRequestRef> requests) {
        List<PullRequestRef> list = new ArrayList<>(requests);
        Collections.sort(list, new PullRequestComparator());

        List<PullRequestItem> entries = new ArrayList<>();
        for (PullRequestRef ref : list) {
            entries.add(new PullRequestItem(ref));
        }
        return entries;
    }

    @Nullable
    private static CommitNode2 findBranchEntry(@NotNull BaseBranch base, @NotNull Map<RefName2, CommitNode2> entries, @NotNull RepositoryState remotes) {
        RefName2 ref = BaseBranch.findRef(base, remotes);
        if (ref == null) {
            log.d("No remote entry found for " + base);
            return null;
        }

        CommitNode2 entry = findBranchEntryByRef(ref, entries, remotes);
        if (entry != null)
            return entry;

        entry = entries.get(ref);
        if (entry != null) {
            return entry;
        }

        log.d("No branch-browser entry found for " + base);

        return null;
    }

    @Nullable
    private static CommitNode2 findBranchEntryByRef(@NotNull RefName2 ref, @NotNull Map<RefName2, CommitNode2> entries, @NotNull RepositoryState remotes) {
        Assertions.check(ref.isRemoteBranch());

        CommitNode2 result = null;

        for (RefName2 keyRef : entries.keySet()) {
            if (!keyRef.isBranch())
                continue;

            HasRef remote = remotes.findAnyBranch(keyRef);
            if (remote == null || !java.util.Objects.equals(ref, remote.getRef()))
                continue;

            // More than one matching local branch: the entry is ambiguous
            if (result != null)
                return null;

            result = entries.get(keyRef);
        }

        return result;
    }
}

/*
 * Builds a commit graph for a repository or path scope by running log queries through a LogRunner
 * and turning the entries into GraphNodes held in a LogState. buildState gathers repository info,
 * ref tips, stashes, reflog commits, an in-progress merge and the HEAD entry. load installs a
 * state only if none exists, loadGraph rebuilds it from roots and can carry unreachable markers
 * forward, and resumeLog continues from recorded roots through visitors that add nodes and may
 * pause. The `state` field is read and swapped under this object's monitor, while long log runs
 * happen outside it; the visitors recheck that their state is still current. Nodes start out
 * pending and leave that set once linked as someone's parent, and markUnreachable turns leftover
 * pending ids that are not ref tips or stashes into unreachable markers.
 */
package norterex;

import lombok.SneakyThrows;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ReflogEntry;
import org.eclipse.jgit.lib.ReflogReader;
import org.eclipse.jgit.lib.Repository;

/**
 * The GraphSource implementation for logs; builds the commit graph and keeps it cached.
 */
public final class LogGraphCache extends AbstractGraphSource implements GraphSource {
    /**
     * Shared with LogPauseVisitor, which logs its pause message here.
     */
    static final Logger2 log = LoggerFactory.getLogger("norterex.log.graph.cache");

    public LogGraphCache(BlameTarget target, Commit rootId, Commit extraRoot, boolean followStashes) {
        cache = new CacheLocation(target.getLocation().getFile());
        // For the repository scope the given root id is dropped, so buildState resolves HEAD
        // instead of a fixed commit.
        this.rootId = target.getPath().isRoot() ? null : rootId;
        this.extraRoot = extraRoot;
        this.followStashes = followStashes;
        scope = target.getPath();
    }

    /**
     * Requires a loaded state; holding the lock keeps load, loadGraph or resumeLog from swapping
     * the state while the callback reads the graph and its index view.
     */
    public synchronized Object compute(GraphCallback callback) {
        state.graph.checkInvariants();

        return callback.apply(CommitGraphModel.asIndex(state.graph), state.graph);
    }

    public synchronized LogSnapshot getCounter() {
        return (LogSnapshot) Assertions.notNull(state);
    }

    public synchronized boolean isLoaded() {
        return state != null;
    }

    public CacheLocation getCache() {
        return cache;
    }

    public File getCacheDir() {
        return cache.getFile();
    }

    public RefFilter getScope() {
        return scope;
    }

    public Commit getRootId() {
        return rootId;
    }

    public static Set<Commit> toNodeSet(Collection nodes) {
        return NodeSetUtil.toSet(nodes);
    }

    public void load(LogRequest request, LogOptions options, CancellationChecker interrupter) {
        // The check and the install are separate locked sections so the slow buildState runs
        // without holding the lock.
        synchronized (this) {
            if (state != null) {
                return;
            }
        }

        LogState state = buildState(request, options, interrupter);

        synchronized (this) {
            this.state = state;

            // Clearing lastDate means a following loadGraph sees no cut-off date and, for a path
            // scope without extra roots, skips its extra log run.
            state.lastDate = null;
        }
    }

    /**
     * Builds a fresh state, seeds its roots, optionally runs an extra log to attach more entries,
     * then replaces the current state; predefined stops the previous graph's unreachable markers
     * from being carried over.
     */
    public void loadGraph(RootProvider roots, RootProvider extraRoots, LogRequest request, boolean predefined, LogOptions options, CancellationChecker interrupter) {
        LogRunner runner = request.getLogRunner();

        LogState state = buildState(request, options, interrupter);

        Date finalDate;
        synchronized (this) {
            if (this.state != null) {
                // The previous graph's lastDate is the earliest entry date it added; it becomes
                // the cut-off for the date-limited collector below.
                finalDate = this.state.lastDate;

                if (!predefined) {
                    // Persist the unreachable markers of the previous graph
                    state.unreachable.addAll(this.state.unreachable);
                }
            } else {
                finalDate = null;
            }
        }

        List<Commit> rs = new ArrayList<>();
        List<PendingRoot> extraRs = new ArrayList<>();

        // For a path scope the walk starts at every ref tip, with the resolved HEAD commit placed
        // first.
        if (!scope.isRoot()) {
            for (CommitRefs tip : state.nodeSet.getRefTips()) {
                rs.add(IdConverter.toCommit(tip.getCommitId()));
            }

            if (state.headCommit != null) {
                rs.add(0, state.headCommit);
            }
        }

        if (extraRoot != null) {
            rs.add(extraRoot);
        }

        rs.addAll(roots.getRoots(state));

        for (Commit id : extraRoots.getRoots(state)) {
            extraRs.add(new PendingRoot(id, true));
        }

        // The extra run always happens for the repository scope, and otherwise only with a
        // previous date or extra roots. Example: a path scope with a previous graph gets limit 1
        // and a DateLimitedCollector bounded by the old lastDate.
        if (scope.isRoot() || finalDate != null || extraRs.size() > 0) {
            int limit = scope.isRoot() ? 1000 : 1;

            EntryCollector<CommitEntry2> consumer;
            // A previous date takes precedence; in that case the extra roots are handed to no
            // collector.
            if (finalDate != null) {
                consumer = new DateLimitedCollector<>(limit, finalDate);
            } else {
                consumer = new ListEntryCollector<>(limit, extraRs);
            }

            List<RefRequest> requests;
            // createRequests reads graph nodes, so it runs under the lock even though the new
            // state is not yet published.
            synchronized (this) {
                requests = createRequests(scope, rs, state);
            }

            runLog(requests, state.followRenames, state.followInsignificantMerges, consumer, new NodeSetListener(state.nodeSet), runner, interrupter);

            // Each collected entry becomes a node linked to its parents; an entry whose node
            // already has one returns that node without relinking.
            for (CommitEntry2 entry : consumer.getEntries()) {
                addNode(entry, state);
            }
        }

        // The HEAD entry found by buildState is added after any collected entries.
        if (state.mergeEntry != null) {
            addNode(state.mergeEntry, state);
        }

        markUnreachable(state);

        synchronized (this) {
            // Published unconditionally, replacing whatever state another caller installed
            // meanwhile.
            this.state = state;
        }
    }

    /**
     * Sets the resume roots to the given nodes' ids and the forced set to HEAD plus ref tips for a
     * path scope; for the repository scope forced is an empty but non-null set, which still lets
     * resumeLog run once with no roots. Always returns true.
     */
    public synchronized boolean remapRoots(Collection roots) {
        List<Commit> initialRs = GraphNode.getIds(roots);
        Set<Commit> ptips = new HashSet<>();

        if (!scope.isRoot()) {
            if (state.headCommit != null) {
                ptips.add(state.headCommit);
            }

            for (CommitRefs tip : state.nodeSet.getRefTips()) {
                ptips.add(IdConverter.toCommit(tip.getCommitId()));
            }
        }

        // Iterates a copy so initialRs can be edited in the loop. Example: root A whose stash
        // commit is S is replaced by S, and S also replaces A among the forced tips.
        for (Commit id : new HashSet<>(initialRs)) {
            Commit id2 = state.refState.getStashCommit(id);
            if (id2 != null && !Objects.equal(id, id2)) {
                initialRs.remove(id);
                initialRs.add(id2);
                ptips.remove(id);
                ptips.add(id2);
            }
        }

        state.roots = new HashSet<>(initialRs);
        state.forced = ptips;

        return true;
    }

    public synchronized void addRoots(Collection rs) {
        // Does nothing until roots exist, as remapRoots sets them.
        if (state == null || state.roots == null) {
            return;
        }

        // Filters a copy so the caller's collection is left untouched; ids without a graph node
        // are dropped with a warning.
        Collection<Commit> rs_ = new ArrayList<>(rs);
        Iterator<Commit> it = rs_.iterator();
        while (it.hasNext()) {
            Commit id = it.next();

            if (state.getNode(id) == null) {
                log.warn("Additional root " + id + " ignored, as there has no node been created yet.");
                it.remove();
            }
        }

        state.roots.addAll(rs_);
    }

    /**
     * Continues the walk from the recorded roots plus any forced tips, adding nodes through
     * LogPauseVisitor until the callback pauses it or the log ends.
     */
    public void resumeLog(LogRequest request, LogCallback callback, CancellationChecker interrupter) {
        final boolean[] paused = {false};
        LogRunner runner = request.getLogRunner();
        // This captured state goes to both visitors; if a load replaces it, they throw
        // CancelledException2 and the run stops.
        LogState state = (LogState) Assertions.notNull(this.state);
        List<Commit> sortedRoots;
        boolean followRenames;
        boolean followInsignificantMerges;
        Set<Commit> pending;
        boolean loadParents;

        synchronized (this) {
            if (state.roots == null) {
                return;
            }

            // canResume is false only when stashes are followed for a path scope.
            boolean canResume = scope.isRoot() || !followStashes;

            sortedRoots = state.graph.getCommitsFor(state.roots, CommitGraphModel.asIndex(state.graph), canResume);

            // Nothing to do when the roots map to no commits and nothing is forced.
            if (sortedRoots.isEmpty() && state.forced == null) {
                return;
            }

            followRenames = state.followRenames;
            followInsignificantMerges = state.followInsignificantMerges;

            if (state.forced != null) {
                sortedRoots.addAll(state.forced);
            }

            // Forced tips are consumed once; a later resume without remapRoots uses only the
            // roots.
            state.forced = null;

            // pending holds roots that already have graph nodes; the pause visitor keeps the walk
            // going until each of them has come back as an entry.
            pending = new HashSet<>();
            pending.addAll(sortedRoots);
            pending.retainAll(GraphNode.getIds(state.graph.getNodes()));

            loadParents = state.loadParents;
        }

        // Reflog ids are added after pending was computed, so they never hold the walk open.
        if (loadParents) {
            sortedRoots.addAll(getReflogIds(request.getRepoHandle()));
        }

        Collections.sort(sortedRoots, CommitOrder.DEFAULT);

        log.debug("Starting log for " + sortedRoots + ", forcing to load " + pending);

        List<RefRequest> requests;

        synchronized (this) {
            requests = createRequests(scope, sortedRoots, state);
        }

        try {
            runLog(requests, followRenames, followInsignificantMerges,
                    new LogPauseVisitor(this, state, pending, paused, callback),
                    new LogEntryListener(this, state, callback),
                    runner, interrupter);
        } finally {
            // Runs on the current state in finally, so pending nodes are classified even when the
            // run is cancelled or fails.
            markUnreachable(this.state);
        }
    }

    private LogState buildState(LogRequest request, LogOptions options, CancellationChecker interrupter) {
        final Repository4 db = request.getRepoHandle();
        final LogRunner runner = request.getLogRunner();

        RepositoryInfo info = RepositoryInfo.load(getCache().getFile(), db, request.getConfig());

        Commit headId = info.getHeadId();
        // HEAD is resolved through the runner only when the repository reports one; a fixed rootId
        // replaces the HEAD id as the start.
        Commit headCommit = headId != null ? runner.resolve(new RefRequest(rootId != null ? rootId : headId, scope), followStashes, interrupter) : null;
        GitFlowConfig gitFlowConfig = GitFlowConfig.forRepository(db);
        // The third argument is true only when stashes are followed and HEAD resolved to a commit
        // inside the scope.
        LogState state = new LogState(info, info.getMergeHeads(),
                followStashes && headCommit != null && runner.isInScope(scope, headCommit),
                options.isFollowRenames(),
                options.isFollowInsignificantMerges(),
                options.isIncludeReflog(),
                info.getRemoteConfig(),
                newRefState(scope, db, runner),
                new NodeSetUtil(scope),
                getShallowIds(db, request.getDeltaFactory()),
                gitFlowConfig, options.isGroupByBranch());

        state.headCommit = headCommit;
        state.headId = headId;

        // Must run before getRefTips is read below.
        state.nodeSet.init(info, request.getRefCache());

        // The merge-base finder receives HEAD, every ref tip with local branches also added
        // separately from remote branches and tags, the reflog commits and every stash id.
        MergeBaseFinder baseFinder = new MergeBaseFinder(db);
        if (headId != null) {
            baseFinder.add(headId);
        }
        for (CommitRefs c : state.nodeSet.getRefTips()) {
            RefName2 r = c.getRef();
            if (!r.isRemoteBranch() && !r.isTag()) {
                baseFinder.addLocalBranch(c.getCommitId());
            }
            baseFinder.add(c.getCommitId());
        }
        // Reflog commits also get placeholder nodes so later walks can attach entries to them.
        if (state.loadParents) {
            for (Commit id : getReflogIds(db)) {
                baseFinder.add(id);
                getOrCreateNode(id, null, state);
            }
        }
        for (Commit id : state.refState.getStashIds()) {
            baseFinder.add(id);
        }

        // Merge bases become root ids, which addNode uses to mark nodes, only when the remote
        // config has include or exclude patterns.
        if (state.remoteRefs.getIncludes().size() > 0 || state.remoteRefs.getExcludes().size() > 0) {
            List<CommitInfo2> list = new ArrayList<>();
            baseFinder.compute(list, new ArrayList<Commit>(), new ArrayList<Commit>(), CancellationChecker.NONE);
            for (CommitInfo2 i : list) {
                state.rootIds.add(IdConverter.toCommit(i.getCommitId()));
            }
        }

        // For the repository scope each stash's entries become marked nodes created with the stash
        // commit's node as mergedNode; an entry whose commit already has a node is skipped with a
        // warning.
        if (scope.isRoot()) {
            for (Commit id : state.refState.getStashIds()) {
                GraphNode stashNode = getOrCreateNode(Assertions.notNull(state.refState.getStashCommit(id)), null, state);
                for (CommitEntry2 se : state.refState.getStashEntries(id)) {
                    Commit hash = se.getCommitId();

                    GraphNode node_ = (GraphNode) state.graph.getNode(hash);
                    if (node_ != null) {
                        log.warn("Stash node " + node_.getLabel() + " already exists; ignored.");
                    } else {
                        node_ = createNode(hash, null, state, stashNode);
                        node_.setStashId(id);
                        node_.setMarked(true);
                        attachEntry(node_, se);

                        state.nodeSet.annotate(node_);
                    }
                }
            }
        }

        // With two or more merge roots one entry is fetched per root; if at least two arrive, a
        // marked node with a title and no commit id is linked to each of them as parents.
        if (state.mergeRoots.size() >= 2) {
            List<CommitEntry2> parents = new ArrayList<>();

            for (Commit mergeRoot : state.mergeRoots) {
                ResultHolder res = new ResultHolder();
                // LogCollector stores the entry in res and returns false; insignificant merges are
                // never followed here.
                runLog(createRequests(scope, Collections.singletonList(mergeRoot), state), state.followRenames, false,
                        new LogCollector(this, res),
                        null, runner, interrupter);

                CommitEntry2 se = (CommitEntry2) res.get();
                if (se != null) {
                    parents.add(se);
                }
            }

            if (parents.size() >= 2) {
                GraphNode merge = createNode(null, "Merging (not yet committed)", state, null);

                merge.setMarked(true);
                commitNode(merge, state);

                for (CommitEntry2 se : parents) {
                    Commit hash = se.getCommitId();
                    GraphNode parent = (GraphNode) state.graph.getNode(hash);
                    boolean added = false;
                    // Parents without a node get one titled by the commit name and are then filled
                    // in by addNode; existing parents are only linked.
                    if (parent == null) {
                        parent = createNode(hash, hash.getName(), state, null);
                        added = true;
                    }
                    linkNodes(merge, parent, state);
                    if (added) {
                        addNode(se, state);
                    }
                }
            }
        }

        // Fetches at most one entry starting at the resolved HEAD; its commit then replaces
        // headCommit, which for a path scope may differ from the resolved one.
        if (state.headCommit != null) {
            PendingRoot pe = new PendingRoot(state.headCommit, false);

            List<CommitEntry2> entries;

            EntryCollector<CommitEntry2> consumer = new ListEntryCollector<>(1, Collections.singletonList(pe));
            runLog(createRequests(scope, Collections.singletonList(pe.getCommitId()), state), state.followRenames, state.followInsignificantMerges, consumer, null, runner, interrupter);

            entries = consumer.getEntries();
            Assertions.isTrue(entries.size() == 0 || entries.size() == 1);

            if (entries.size() == 1) {
                state.mergeEntry = entries.get(0);
                Commit headId_ = state.mergeEntry.getCommitId();

                // For the repository log, the entry found must be the HEAD commit itself.
                Assertions.isTrue(!scope.isRoot() || headId_.equals(state.headCommit));
                state.headCommit = headId_;
            }
        }

        // For the repository scope every ref tip gets an annotated node, and each pull ref's
        // commit gets a node carrying the ref if it is new, plus a root id so it is marked once
        // its entry arrives.
        if (scope.isRoot()) {
            NodeSetUtil cache = state.nodeSet;

            for (CommitRefs refTip : cache.getRefTips()) {
                GraphNode node = getOrCreateNode(IdConverter.toCommit(refTip.getCommitId()), null, state);
                cache.annotate(node);
            }

            for (CommitRefs pullTip : getPullRefs(request)) {
                Commit commitId = IdConverter.toCommit(pullTip.getCommitId());
                GraphNode pullNode = (GraphNode) state.graph.getNode(commitId);
                if (pullNode == null) {
                    pullNode = createNode(commitId, null, state, null);
                    pullNode.setRef(pullTip.getRef());
                }
                state.pullRefs.add(pullTip);
                state.rootIds.add(commitId);
            }
        }

        markUnreachable(state);

        return state;
    }

    /**
     * Called by LogEntryListener for each reported entry; only repository-scope entries are
     * accepted, and sure is the listener's reached flag.
     */
    void addEntry(CommitEntry2 entry, boolean sure, LogState state) {
        Assertions.isTrue(entry.getScope().isRoot());
        state.nodeSet.registerEntry(entry, sure);
    }

    /**
     * Attaches an entry to its commit's node, links parent nodes, adds the node to the graph and
     * ties in stash nodes. A node that already has an entry is returned after annotation only, so
     * repeated entries are harmless.
     */
    GraphNode addNode(CommitEntry2 entry, LogState state) {
        Commit commitId = entry.getCommitId();

        GraphNode node = getOrCreateNode(commitId, null, state);
        state.nodeSet.annotate(node);
        if (node.getEntry() != null) {
            return node;
        }
        // Only an untied node may receive its first entry here.
        Assertions.isTrue(node.getTiedNode() == null);

        if (log.isTraceEnabled()) {
            log.trace("Adding " + entry.getCommitId());
        }

        attachEntry(node, entry);

        // Marked only if the commit is among the root ids, such as merge bases or pull ref tips.
        node.setMarked(state.rootIds.contains(commitId));

        // Keep the earliest date seen so far
        Date date = entry.getDate();
        if (state.lastDate == null) {
            state.lastDate = date;
        } else {
            // A null date replaces the stored one with null. Example: stored 10:00 and entry 09:00
            // give 09:00; entry 11:00 keeps 10:00.
            state.lastDate = date != null && date.getTime() >= state.lastDate.getTime() ? state.lastDate : date;
        }

        // Missing parents get pending nodes titled by their commit name; linking removes each
        // parent from pendingNodes.
        for (Commit r : entry.getParentIds()) {
            linkNodes(node, getOrCreateNode(r, r.getName(), state), state);
        }

        state.graph.addNode(node);

        // Tie the stashes made on this commit to its node
        for (Commit stashedOnId : state.refState.getStashesAt(commitId)) {
            for (CommitEntry2 mentry2 : state.refState.getStashEntries(stashedOnId)) {
                GraphNode mnode2 = Assertions.notNull(getOrCreateNode(mentry2.getCommitId(), null, state));

                for (Commit rl2 : mentry2.getParentIds()) {
                    GraphNode node_ = getOrCreateNode(rl2, null, state);

                    // A stash entry's parent is linked only if the stash node is tied to this node
                    // and the parent is untied or tied to this same node; otherwise the link is
                    // skipped with a warning.
                    if (mnode2.getTiedNode() == node && (node_.getTiedNode() == null || node_.getTiedNode() == node)) {
                        linkNodes(mnode2, node_, state);
                    } else {
                        log.warn("Skipping link between node " + mnode2.getLabel() + " and its parent " + node_.getLabel() + " as one of the nodes does not tie to stash " + node.getLabel());
                    }
                }
                GraphNode parent_ = (GraphNode) mnode2.getTiedNode();
                // The stash node joins the graph unless it is tied to a different node.
                if (parent_ != null && parent_ != node) {
                    log.warn("Stash node " + mnode2.getLabel() + " should be tied to parent " + parent_.getLabel() + " but is added at node " + node.getLabel());
                } else {
                    state.graph.addNode(mnode2);
                }
            }
        }

        return node;
    }

    private static void attachEntry(GraphNode node, CommitEntry2 entry) {
        node.setEntry(entry);
    }

    private void commitNode(GraphNode node, LogState state) {
        state.graph.addNode(node);
    }

    private void linkNodes(GraphNode node, GraphNode nparent, LogState state) {
        if (log.isTraceEnabled()) {
            log.trace("Linking " + node + " --> " + nparent);
        }
        node.addParent(nparent);

        // Only being linked as a parent takes a node out of the pending set, so tips stay pending
        // and markUnreachable must exempt ref tips and stashes.
        state.pendingNodes.remove(nparent);
    }

    /**
     * Asserts no node exists yet, unlike getOrCreateNode; commitId is null for the uncommitted
     * merge node.
     */
    private GraphNode createNode(Commit commitId, String title, LogState state, GraphNode mergedNode) {
        Assertions.isTrue(state.graph.getNode(commitId) == null);
        GraphNode node = new GraphNode(commitId, title, mergedNode, state.shallowIds.contains(commitId));
        state.graph.addPending(node);
        state.pendingNodes.add(node);
        return node;
    }

    /**
     * A new node is pending and flagged shallow when its id is in shallowIds; title is used only
     * for new nodes.
     */
    private static GraphNode getOrCreateNode(Commit id, String title, LogState state) {
        GraphNode node = (GraphNode) state.graph.getNode(id);
        if (node == null) {
            node = new GraphNode(id, title, null, state.shallowIds.contains(id));
            state.graph.addPending(node);
            state.pendingNodes.add(node);
        }
        return node;
    }

    public static List<CommitRefs> getPullRefs(LogRequest request) {
        List<CommitRefs> list = request.getRefCache().getRefs("pulls");
        return list;
    }

    /**
     * Builds one request per distinct id in first-seen order; an id whose node already has an
     * entry is queried in that entry's scope, otherwise in filter. Example: [A, B, A] with A
     * logged in scope S gives (A, S) and (B, filter).
     */
    private static List<RefRequest> createRequests(RefFilter filter, List<Commit> commitIds, LogState state) {
        final List<RefRequest> requests = new ArrayList<>();
        final Set<Commit> seen = new HashSet<>();

        for (Commit id : commitIds) {
            if (!seen.add(id)) {
                continue;
            }

            GraphNode node = (GraphNode) state.graph.getNode(id);
            CommitEntry2 entry = node != null ? (CommitEntry2) node.getEntry() : null;
            RefFilter effectiveScope = entry != null ? entry.getScope() : filter;
            requests.add(new RefRequest(id, effectiveScope));
        }

        return requests;
    }

    private static void runLog(List<RefRequest> requests, boolean followRenames, boolean followInsignificantMerges, EntryVisitor consumer, EntryListener listener, LogRunner runner, CancellationChecker interrupter) {
        if (log.isDebugEnabled()) {
            log.debug("Running log for " + requests + " (followRenames=" + followRenames + ";followInsignificantMerges=" + followInsignificantMerges + ")");
        }

        // An empty list skips the runner entirely.
        if (requests.isEmpty()) {
            return;
        }

        // If the first request is repository-scoped, every request must be, and plain commit ids
        // are logged without the follow flags; otherwise requests go to logRequests with both
        // flags.
        if (requests.get(0).getScope().isRoot()) {
            List<Commit> commitIds = new ArrayList<>();
            for (RefRequest request : requests) {
                Assertions.isTrue(request.getScope().equals(RefFilter.ROOT));
                commitIds.add(request.getCommitId());
            }

            runner.logCommits(commitIds, false, consumer, listener, interrupter);
            return;
        }

        runner.logRequests(requests, followRenames, followInsignificantMerges, consumer, listener, interrupter);
    }

    /**
     * Collects the object reader's shallow commits plus the delta factory's base commit when
     * enabled and available; I/O failures are wrapped, and an UnexpectedIoException from the
     * base-commit step is translated by TransportExceptionMapper.
     */
    @SneakyThrows
    private static Set<Commit> getShallowIds(Repository4 db, DeltaFactory entryFilter) {
        Set<Commit> ids = new HashSet<>();
        try {
            Set<ObjectId> shallowCommits = db.getRepository().newObjectReader().getShallowCommits();
            for (ObjectId id : shallowCommits) {
                ids.add(IdConverter.toCommit(id));
            }
        } catch (IOException e) {
            throw UnexpectedIoException.wrap(e);
        }
        try {
            if (entryFilter.isEnabled() && entryFilter.isAvailable()) {
                ids.add(db.getBaseCommit());
            }
        } catch (UnexpectedIoException e) {
            throw TransportExceptionMapper.translate(e);
        }

        return ids;
    }

    /**
     * Existing markers survive only for ids still pending, then every pending id that is not a ref
     * tip, stash commit or stash entry is added. Example: pending {A, B}, markers {B, C} and A a
     * ref tip give markers {B}.
     */
    private static void markUnreachable(LogState state) {
        Set<Commit> unreachable = new HashSet<>(GraphNode.getIds(state.pendingNodes));

        state.unreachable.retainAll(unreachable);

        Set<Commit> reachable = new HashSet<>();
        for (CommitRefs tip : state.nodeSet.getRefTips()) {
            reachable.add(IdConverter.toCommit(tip.getCommitId()));
        }
        RefState refState = state.refState;
        for (Commit head : refState.getStashIds()) {
            reachable.add(refState.getStashCommit(head));
            for (CommitEntry2 se : refState.getStashEntries(head)) {
                reachable.add(se.getCommitId());
            }
        }

        for (Commit id : unreachable) {
            if (!reachable.contains(id)) {
                state.unreachable.add(id);
            }
        }
    }

    /**
     * Gathers the new id of every reflog entry across all refs, skipping entries whose new id
     * equals ObjectId.zeroId().
     */
    private static Set<Commit> getReflogIds(Repository4 db) {
        Repository repository = db.getRepository();

        Set<Commit> ids = new HashSet<>();
        try {
            Iterator<String> it = repository.getAllRefs().keySet().iterator();
            while (it.hasNext()) {
                ReflogReader reader = repository.getReflogReader((String)it.next());
                for (ReflogEntry entry : reader.getReverseEntries()) {
                    ObjectId id = entry.getNewId();
                    if (id.equals(ObjectId.zeroId())) {
                        continue;
                    }
                    ids.add(IdConverter.toCommit(id));
                }
            }
        } catch (IOException e) {
            throw UnexpectedIoException.wrap(e);
        }
        return ids;
    }

    public static RefState newRefState(RefFilter scope, Repository4 db, LogRunner runner) {
        return RefState.create(db, runner, scope);
    }

    private final CacheLocation cache;
    private final Commit rootId;
    /**
     * An extra start point for loadGraph, added after HEAD and the ref tips.
     */
    private final Commit extraRoot;
    private final boolean followStashes;
    private final RefFilter scope;

    /**
     * Null until a load; replaced whole under the monitor, and visitors compare against it to
     * detect a stale run.
     */
    LogState state;
}

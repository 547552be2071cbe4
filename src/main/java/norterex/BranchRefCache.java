/*
 * Tracks which refs can reach each commit in the log graph, so that a node can list the branch
 * refs it lies on. The constructor and refresh both call reload. reload rebuilds the commit-to-ref
 * map and gathers the commits that carry at least one kept ref as tips. It then recomputes the
 * reachability structure over those tips, and getRefsFor queries it once per tip. All three
 * structures come from the same reload, so a query always reflects the last graph loaded.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class BranchRefCache {
    /**
     * Read once when the class loads. When true, every ref is kept, not only those for which
     * isOther() holds.
     */
    private static boolean SHOW_ALL_REFS = Settings.getBoolean("log.showAllRefsForOnBranches", false);

    private final ModelMap refStore;
    private final Set branchTips;
    private final LogGraphHolder repoModel;
    private CommitReachability tree;

    public BranchRefCache(LogGraphHolder repoModel) {
        refStore = ModelMap.create();
        branchTips = new HashSet();
        this.repoModel = repoModel;
        // Must run before getRefsFor can be used, because tree is only assigned inside reload.
        reload(repoModel.getLogGraph());
    }

    public void refresh() {
        reload(repoModel.getLogGraph());
    }

    /**
     * Adds all kept refs of each tip from which the node's commit is reachable. Tips come from a
     * HashSet, so the order of the returned refs is not fixed.
     */
    public List getRefsFor(GraphNode present) {
        final List result = new ArrayList();
        Iterator iter = branchTips.iterator();
        while (iter.hasNext()) {
            ObjectId2 entry = (ObjectId2) iter.next();
            if (tree.isReachable(entry, present.getCommit())) {
                result.addAll(refStore.get(entry));
            }
        }
        return result;
    }

    private void reload(LogGraphCache cache) {
        // Cleared first so refs from the previous graph cannot leak into the new map.
        refStore.clear();
        LogSnapshot model = cache.getCounter();
        Iterator refsIter = model.getRefs().iterator();
        while (refsIter.hasNext()) {
            CommitRefs refName = (CommitRefs) refsIter.next();
            RefName2 ref = refName.getRef();
            if (ref.isOther() || SHOW_ALL_REFS) {
                refStore.put(refName.getCommitId(), ref);
            }
        }
        branchTips.clear();
        Iterator it = model.getNodes().iterator();
        while (it.hasNext()) {
            GraphNode nodeModel = (GraphNode) it.next();
            ObjectId2 ref = nodeModel.getCommit();
            // Nodes without a commit are skipped, and a commit becomes a tip only when the filter
            // above kept at least one ref for it.
            if (ref != null && refStore.get(ref).size() > 0) {
                branchTips.add(ref);
            }
        }
        // Runs last because the reachability is built from the tip set just filled.
        tree = CommitReachability.computeReachability(branchTips, cache, false);
    }
}

/*
 * Turns each log entry of a resumed run into a graph node under the cache's lock, cancelling if
 * the cache's state was replaced. Once every pending root has been seen, each node is offered to
 * the callback; a false answer pauses the run and is stored in the shared one-element array.
 */
package norterex;

import java.util.Set;

class LogPauseVisitor implements EntryVisitor {
    LogPauseVisitor(LogGraphCache owner, LogState state, Set<Commit> pending, boolean[] paused, LogCallback callback) {
        this.owner = owner;
        this.state = state;
        this.pending = pending;
        this.paused = paused;
        this.callback = callback;
    }

    public boolean test(CommitEntry2 entry) throws CancelledException2 {
        GraphNode node;
        synchronized (owner) {
            if (owner.state != state) {
                throw new CancelledException2();
            }

            Commit id = entry.getCommitId();

            pending.remove(id);

            node = owner.addNode(entry, state);
        }

        // Until each pending root has produced an entry, the walk continues without consulting the
        // callback.
        if (pending.isEmpty()) {
            paused[0] = !callback.onNodeAdded(node);
            if (paused[0]) {
                LogGraphCache.log.debug("Pausing log.");
            }
            return !paused[0];
        }

        return true;
    }

    final LogGraphCache owner;
    final LogState state;
    final Set<Commit> pending;
    final boolean[] paused;
    final LogCallback callback;
}

/*
 * Receives entries reported during a resumed log run and, under the cache's lock, notifies the
 * callback and then registers each entry in the cache's node set.
 */
package norterex;

class LogEntryListener implements EntryListener {
    LogEntryListener(LogGraphCache owner, LogState state, LogCallback callback) {
        this.owner = owner;
        this.state = state;
        this.callback = callback;
    }

    public void visit(CommitEntry2 fetchedEntry, boolean reached) throws CancelledException2 {
        synchronized (owner) {
            // A different state means the cache was loaded again, so throwing cancels this run
            // before it writes into the replaced state.
            if (owner.state != state) {
                throw new CancelledException2();
            }

            callback.onEntry();

            owner.addEntry(fetchedEntry, reached, state);
        }
    }

    final LogGraphCache owner;
    final LogState state;
    final LogCallback callback;
}

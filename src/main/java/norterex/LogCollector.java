/*
 * Stores each log entry it visits in the shared result holder and returns false, the value the
 * pause visitor returns to stop a run.
 */
package norterex;

class LogCollector implements EntryVisitor {
    LogCollector(LogGraphCache owner, ResultHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public boolean test(CommitEntry2 commitEntry2) {
        holder.set(commitEntry2);
        return false;
    }

    final LogGraphCache owner;
    final ResultHolder holder;
}

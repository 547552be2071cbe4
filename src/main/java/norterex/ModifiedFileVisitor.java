/*
 * Status listener for a scan. Statuses whose path lies under the scanner's revision path go to the
 * scanner's collector, others are skipped, and plain entries are ignored.
 */
package norterex;

class ModifiedFileVisitor implements StatusListener {
    final Location repository;
    final CancellationChecker context;
    final ModifiedFilesScanner scanner;

    ModifiedFileVisitor(ModifiedFilesScanner scanner, Location repository, CancellationChecker context) {
        this.scanner = scanner;
        this.repository = repository;
        this.context = context;
    }

    public void onStatus(RepositoryStatus status) {
        if (!this.scanner.revision.getPath().isAncestorOf(status.getPath())) {
            return;
        }

        this.scanner.collector.collect(status, this.repository);
    }

    public void onEntry(StatusEntry node) {
    }

    /**
     * Returns true once the scan's cancellation checker reports that the scan was cancelled.
     */
    public boolean evaluate() {
        return this.context.isCancelled();
    }

    public boolean isReady() {
        return false;
    }
}

/*
 * Scans a repository path for modified files and reports them as a ChangedFileList. run opens a
 * command factory for the revision's location and walks the status of the whole subtree.
 * ModifiedFileVisitor feeds each status to the shared CommitChangeCollector, and run returns a
 * ModifiedFilesResult. Applying that result calls the subclass's onScanned with the list built
 * from the collector.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ModifiedFilesScanner implements CommitListSource<CommandFactoryProvider> {
    final RepositoryEntry2 revision;
    /**
     * Lives as long as the scanner, so a second run adds to the nodes from the first.
     */
    final CommitChangeCollector collector;

    protected abstract void onScanned(ChangedFileList changedFileList);

    public ModifiedFilesScanner(@NotNull StatusPredicate filter, @NotNull IgnoreMarker scanner, @NotNull RepositoryEntry2 revision) {
        this.revision = revision;
        this.collector = new CommitChangeCollector(filter, scanner);
    }

    /**
     * The factory is closed in finally whether the scan succeeds or throws; the returned result
     * only reads the collector.
     */
    public final OperationResult run(@NotNull CommandFactoryProvider provider, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) throws AppException {
        CommandFactory2 factory = provider.create(this.revision.getLocation());
        try {
            scan(factory, failureHandler, cancellationChecker);
            ModifiedFilesResult result = new ModifiedFilesResult(this);
            return result;
        } finally {
            factory.close();
        }
    }

    /**
     * Overridable hook; the default performs the full status scan.
     */
    protected void scan(@NotNull CommandFactory2 factory, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
        doScan(factory, failureHandler, cancellationChecker);
    }

    private void doScan(CommandFactory2 factory, FailureHandler failureHandler, CancellationChecker cancellationChecker) throws AppException {
        failureHandler.report(Strings2.text("Scanning file system for modified files"));

        Location repository = this.revision.getLocation();
        StatusScanner2 scanner = factory.createContext();
        try {
            ModifiedFileVisitor visitor = new ModifiedFileVisitor(this, repository, cancellationChecker);
            // Depth is infinite, so every path below the revision path is reported, and the
            // visitor still checks ancestry itself.
            scanner.scan(
                    PathSpec.of(
                            new PathSpec(this.revision.getPath(), ScanDepth.INFINITE)),
                    visitor);

        } catch (StatusException e) {
            // Status errors are rethrown wrapped in GraphException, after which run still closes
            // the factory.
            throw new GraphException(e);
        }
    }
}

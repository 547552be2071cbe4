package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class ModifiedFilesScanner implements CommitListSource<CommandFactoryProvider> {
    final RepositoryEntry revision;
    final CommitChangeCollector collector;

    protected abstract void onScanned(ChangedFileList changedFileList);

    public ModifiedFilesScanner(@NotNull StatusPredicate filter, @NotNull IgnoreMarker scanner, @NotNull RepositoryEntry revision) {
        this.revision = revision;
        this.collector = new CommitChangeCollector(filter, scanner);
    }

    public final OperationResult run(@NotNull CommandFactoryProvider provider, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) {
        CommandFactory factory = provider.create(this.revision.getLocation());
        try {
            scan(factory, failureHandler, cancellationChecker);
            ModifiedFilesResult result = new ModifiedFilesResult(this);
            return result;
        } finally {
            factory.close();
        }
    }

    protected void scan(@NotNull CommandFactory factory, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) {
        doScan(factory, failureHandler, cancellationChecker);
    }

    private void doScan(CommandFactory factory, FailureHandler failureHandler, CancellationChecker cancellationChecker) {
        failureHandler.report(Strings2.text("Scanning file system for modified files"));

        Location repository = this.revision.getLocation();
        StatusScanner2 scanner = factory.createContext();
        try {
            ModifiedFileVisitor visitor = new ModifiedFileVisitor(this, repository, cancellationChecker);
            scanner.scan(
                    PathSpecs.of(
                            new PathSpec(this.revision.getPath(), Depth.INFINITE)),
                    visitor);

        } catch (StatusException e) {
            throw new GraphException(e);
        }
    }
}

/*
 * Holds a resolved rebase request (source commit, target commit and includeBase flag) built by
 * RebaseSelectionDialog.buildOperation. Running it logs the request and hands it, together with
 * the cancellation checker, to the history command's rebase call.
 */
package norterex;

public final class RebaseOperation3 extends OperationBase2 {
    private final ObjectId2 from;
    private final boolean includeBase;
    private final ObjectId2 to;

    /**
     * Only to is checked for null; from is stored as given, and includeBase receives the dialog's
     * entireFork flag.
     */
    public RebaseOperation3(Location f, ObjectId2 from, boolean includeBase, ObjectId2 to) {
        super(f);
        if (f == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (to == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.from = from;
        this.includeBase = includeBase;
        this.to = to;
    }

    @Override
    protected void execute(RepositoryEntry2 repository, CommandFactory2 controller, OutputSink sink, CommandCallback callback, FailureHandler failureHandler, CancellationChecker checker) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (controller == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (sink == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (callback == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else if (checker == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        } else {
            // The marker "(base)" is appended directly after the from value with no space, and
            // only when includeBase is true.
            LOG.debug("Rebase " + repository + " from " + this.from + (this.includeBase ? "(base)" : "") + " to " + this.to);
            // The target comes first here and the source second, the reverse of the constructor's
            // order.
            controller.createHistoryCommand().rebase(this.to, this.from, this.includeBase, sink.getStatus(), checker);
        }
    }
}

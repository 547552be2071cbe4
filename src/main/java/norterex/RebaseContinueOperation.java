/*
 * Operation that calls rebaseContinue on a history command from the controller, passing the sink's
 * status. It holds no commits or options; the only state it needs is the location handed to the
 * base class.
 */
package norterex;

public final class RebaseContinueOperation extends OperationBase2 {
    public RebaseContinueOperation(Location location) {
        super(location);
        if (location == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    /**
     * Every argument must be non-null, though only controller and sink are used and the repository
     * is only logged; the checks run in parameter order, so the first null argument decides the
     * message.
     */
    @Override
    protected void execute(RepositoryEntry2 repository, CommandFactory2 controller, OutputSink sink, CommandCallback callback, FailureHandler failureHandler, CancellationChecker checker) {
        if (repository == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (controller == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (sink == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        if (failureHandler == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (checker == null) {
            throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
        }
        LOG.debug("Rebase continue " + repository);
        controller.createHistoryCommand().rebaseContinue(sink.getStatus());
    }
}

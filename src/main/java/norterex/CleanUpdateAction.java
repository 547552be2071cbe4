/*
 * Runs the update command in clean mode targeting the session's current head, then asks the
 * callback to refresh the location's files.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class CleanUpdateAction extends OperationBase2 {
    public CleanUpdateAction(@NotNull Location activeRoot) {
        super(activeRoot);
    }

    @Override
    protected void execute(
        @NotNull RepositoryEntry2 location,
        @NotNull CommandFactory2 factory,
        @NotNull OutputSink sink,
        @NotNull CommandCallback callback,
        @NotNull FailureHandler handler,
        @NotNull CancellationChecker checker
    ) {
        factory
            .createUpdateCommand()
            .run(UpdateMode.CLEAN, new ObjectIdProvider(factory.getSession().getHead()), sink.getStatus(), handler, checker);
        // Reached only after the update call returns, so the refresh sees the updated files.
        callback.onResult(location, RefreshMode.FILES, false);
    }
}

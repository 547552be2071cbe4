package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Marks files as resolved.
 *
 */
public final class ResolveOperation extends FileListOperation {
    public ResolveOperation(final Collection collection) {
        super(collection);
    }

    @Override
    protected void performOnFiles(final List files,
                           final CommandFactory2 factory,
                           final OutputSink player,
                           final CommandResultHandler callback,
                           final FailureHandler failures,
                           final CancellationChecker cancelInfo)
		    throws AppException {
        ProjectIdentity.debug("Resolve " + files);

        final Command command = factory.createRenameCommand();
        command.markResolved(files, player.getStatus(), FailureHandler.DEFAULT);
        callback.onCollectionResult(files, RefreshMode.FULL,
                false);
    }
}

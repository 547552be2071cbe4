/*
 * Resolves a batch of files by obtaining a ResolveCommand from the factory, running it with the
 * sink's status and the failure handler, then reporting the same file list back through the
 * callback for a full refresh.
 */
package norterex;

import java.util.Collection;
import java.util.List;

/**
 * Marks files as resolved.
 *
 */
public final class ResolveOperation extends MultiFileOperation {
    public ResolveOperation(final Collection collection) {
        super(collection);
    }

    @Override
    protected void execute(final List files,
                           final CommandFactory2 factory,
                           final OutputSink player,
                           final CommandResultHandler callback,
                           final FailureHandler failures,
                           final CancellationChecker cancelInfo)
		    throws AppException {
        LOG.debug("Resolve " + files);

        final ResolveCommand command = factory.createRenameCommand();
        command.resolve(files, player.getStatus(), failures);
        // Reported only after resolve returns, so the full refresh reflects the files' state after
        // the command ran.
        callback.onCollectionResult(files, RefreshMode.FULL,
                false);
    }
}

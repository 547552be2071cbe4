/*
 * File operation that runs the remove command on its files, optionally deleting them from disk as
 * well, and then reports the same files for a files refresh.
 */
package norterex;

import java.util.Collection;
import java.util.List;

final class RemoveOperation extends FileOperation {
    private final boolean deleteLocalFiles;

    public RemoveOperation(Collection items, boolean deleteLocalFiles) {
        super(items);
        this.deleteLocalFiles = deleteLocalFiles;
    }

    @Override
    protected void execute(List files, CommandFactory2 controller, OutputSink sink, CommandResultHandler handler, FailureHandler failureHandler, CancellationChecker checker) throws AppException {
        LOG.debug("Remove " + files);
        // deleteLocalFiles is forwarded unchanged; the result handler is called only after remove
        // returns, so a thrown AppException skips it.
        controller.createRemoveCommand().remove(files, this.deleteLocalFiles, sink.getStatus(), FailureHandler.DEFAULT);
        handler.onCollectionResult(files, RefreshMode.FILES, false);
    }
}

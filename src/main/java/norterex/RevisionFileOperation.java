/*
 * Base for operations on one repository entry. run opens a command factory for the entry's
 * location, lets the subclass perform its work, and closes the factory in finally. A static helper
 * writes a file's content at a given object id into a new temporary file. getResult loads the
 * entry's content through the given loader.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

public abstract class RevisionFileOperation implements CommitListSource<CommandFactoryProvider> {
    private final ContentLoader fileStore;
    private final RepositoryEntry2 revision;

    protected abstract OperationResult perform(RepositoryEntry2 fileStatus, CommandFactory2 factory, OwnerWindow ownerWindow);

    public static File exportRevisionFile(FilePath path, TypedObjectId id, CommandFactory2 factory) {
        return exportRevisionFile(path, id, false, factory);
    }

    protected RevisionFileOperation(RepositoryEntry2 revision, @NotNull ContentLoader fileStore) {
        this.revision = revision;
        this.fileStore = fileStore;
    }

    public final OperationResult run(@NotNull CommandFactoryProvider provider, @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow ownerWindow) throws AppException {
        CommandFactory2 factory = provider.create(this.revision.getLocation());
        try {
            return perform(this.revision, factory, ownerWindow);
        } finally {
            factory.close();
        }
    }

    public final LoadedContent getResult() {
        return this.fileStore.load(this.revision, true);
    }

    /**
     * Lombok's SneakyThrows lets the checked AppException leave this method without a throws
     * clause, so it reaches callers of the public overload undeclared.
     */
    @SneakyThrows
    private static File exportRevisionFile(FilePath path, TypedObjectId id, boolean faultOnMissing, CommandFactory2 factory) {
        try {
            File temp = TempDirectories.createTempFile("compare", "", path.getExtension());
            FileContentCommand fileContent = factory.createFileContentCommand();
            // Content is written only when the command knows the path at that id, and the stream
            // is closed in finally even if writing fails.
            if (fileContent.isKnown(path, id)) {
                OutputStream output = new FileOutputStream(temp);
                try {
                    fileContent.writeContent(id, path, output, CancellationChecker.NEVER);
                } finally {
                    output.close();
                }
            } else if (!faultOnMissing) {
                return temp;
            } else {
                throw new AppException("File '" + path + "' does not exist.");
            }
            return temp;
        } catch (IOException e) {
            // Any IOException in the block is rethrown as AppException, naming the id and the
            // path.
            throw new AppException("Could not fetch revision " + id + " for '" + path + "'.", e);
        }
    }
}

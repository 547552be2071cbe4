/*
 * Opens a log window for a repository and a range of refs as an operation, and resolves a revision
 * to a commit plus the kind of entry at a path. doExecute builds and loads the window on the UI
 * thread through openLog, then returns an action that shows it. A load failure closes the
 * half-built window and is rethrown on the calling thread. resolve uses the head commit when no
 * revision is given and wraps any IOException in an AppException.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public final class CommitResolver extends OperationBase {
    @NotNull
    private final RepositoryEntry2 location;
    @NotNull
    private final RefPair range;
    @NotNull
    private final AppContext2 context;

    public CommitResolver(@NotNull RepositoryEntry2 location, @NotNull RefPair range, @NotNull AppContext2 context, @NotNull Callback callback) {
        super(callback);
        this.location = location;
        this.range = range;
        this.context = context;
    }

    @Nullable
    @Override
    protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker,
                                       @NotNull OwnerWindow ownerWindow) throws AppException {
        // A null frame leaves nothing to do afterwards, so no follow-up action is returned.
        final LogFrame frame = openLog(context, location, range, ownerWindow);
        if (frame == null) {
            return null;
        }
        return owner -> frame.show();
    }

    @Nullable
    public static LogFrame openLog(@NotNull AppContext2 context, @NotNull RepositoryEntry2 location, @NotNull RefPair range,
                                   @NotNull OwnerWindow owner) throws AppException {
        // The lambda returns the exception instead of throwing it; that lets it be rethrown here
        // with its own type once callInUi returns.
        final Object result = GuiTheme.callInUi(() -> {
            final LogFrame frame = new LogFrame(Display.getCurrent(), context, location, range);
            try {
                frame.load();
            } catch (AppException e) {
                // The frame is closed before the error is passed on, so no unloaded window is left
                // open.
                frame.close();
                return e;
            }
            // The frame is registered with the context index only after a successful load.
            frame.register(context.getIndex());
            return frame;
        });
        if (result instanceof AppException) {
            throw (AppException)result;
        }
        return (LogFrame)result;
    }

    /**
     * The commit (first) and the kind of the entry at path in it (second, null if the commit lacks it); null if the commit is unknown.
     */
    @Nullable
    public static HitResult resolve(@NotNull Repository4 repository, @NotNull FilePath path, @Nullable IdProvider revision) throws AppException {
        // A null revision means the head commit. A null result from either lookup means the commit
        // is unknown.
        final ObjectId2 commitId = revision != null ? repository.resolve(revision) : repository.getHeadCommit();
        if (commitId == null) {
            return null;
        }
        try {
            final RevCommit commit = Repository4.findCommit(repository.getRepository(), CommitIds.toObjectId(commitId));
            if (commit == null) {
                return null;
            }
            try (TreeWalk walk = Repository4.createTreeWalk(repository.getRepository(), path, commit.getTree())) {
                // Without a walk the kind is null, but the commit id is still returned.
                final FileMode mode = walk != null ? walk.getFileMode(0) : null;
                return new HitResult(commitId, mode != null ? TreeEntryKind.fromFileMode(mode) : null);
            }
        } catch (IOException e) {
            // I/O failures while reading the commit or its tree surface as an AppException that
            // carries the same message.
            throw new AppException(e.getMessage(), e);
        }
    }
}

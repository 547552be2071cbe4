/*
 * Operation action for loading repository files. createOperation returns a LoadCallback that reads
 * this loader's package-visible watcherFactory, fileWatcher and callback fields, so those must
 * already be set when an operation runs. The loader also acts as its own load source: getInput
 * returns this, and openView opens repository views through the repository accessor using the
 * executor's flags.
 */
package norterex;

import java.util.Set;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepoFileLoader
        extends OperationAction
        implements DelegateBranch, LoadSource {
    final RepositoryIndex watcherFactory;
    final FileChangeWatcher fileWatcher;

    private final RepositoryAccessor sessionRef;
    private final Callback executor;
    final BusyListener callback;

    public RepoFileLoader(
        @NotNull ProgressRunner progress, @NotNull RepositoryAccessor sessionRef, @NotNull Callback executor,
        @NotNull RepositoryIndex watcherFactory, @NotNull BusyListener callback,
        @NotNull OutputPanel outputPanel, @NotNull FileChangeWatcher fileWatcher) {
        super(progress, executor, outputPanel);
        this.sessionRef = sessionRef;
        this.executor = executor;
        this.callback = callback;
        this.watcherFactory = watcherFactory;
        this.fileWatcher = fileWatcher;
    }

    @Override
    protected OperationRunner createOperation(@Nullable Set files1) {
        return new LoadCallback(this);
    }

    @NotNull
    @Override
    public RepositoryView openView(@NotNull Location key) {
        // Passes 0 as the second argument and reads the executor's flags anew on each call.
        final RepositoryView result = sessionRef.open(key, 0, executor.getFlags());
        return result;
    }

    @Override
    public LoadSource getInput() {
        // Returns itself, since this class implements LoadSource.
        return this;
    }
}

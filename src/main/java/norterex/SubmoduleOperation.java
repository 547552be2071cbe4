package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Updates submodules of their super repositories to the commits recorded there, fetching first when asked to. */
public final class SubmoduleOperation extends RepositoryOperation {
  private final boolean fetch;
  @Nullable
  private final OperationContext initializer;

  public SubmoduleOperation(@NotNull List entries, boolean fetch) {
    this(entries, fetch, null);
  }

  public SubmoduleOperation(@NotNull List entries, boolean fetch, @Nullable OperationContext initializer) {
    super(entries);
    this.fetch = fetch;
    this.initializer = initializer;
  }

  /** The entry of the submodule in {@code directory} within the closest enclosing repository, or its own root if there is none. */
  @NotNull
  public static RepositoryEntry2 entryOf(@NotNull File directory) {
    for (File parent = directory.getParentFile(); parent != null; parent = parent.getParentFile()) {
      if (new File(parent, ".git").exists()) {
        return RepositoryFile.of(parent, FilePath.parse(parent.toPath().relativize(directory.toPath()).toString().replace(File.separatorChar, '/')));
      }
    }
    return RepositoryFile.of(directory, FilePath.ROOT);
  }

  @Override
  protected void process(List paths, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                         CancellationChecker cancellationChecker) throws AppException {
    final SubmoduleUpdater updater = SubmoduleUpdater.create(view.getLocation(), RepositoryManager.of(view), initializer, null);
    updater.update(paths, true, fetch, false, output, resultHandler, failureHandler, cancellationChecker);
    resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
  }
}

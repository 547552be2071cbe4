package norterex;

import java.io.File;
import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Clones a Mercurial repository into a new directory with CloneOperation2, then goes on with the given callback. */
final class HgCloneCommand implements CommandConstants<Object> {
  @NotNull
  private final Url url;
  @NotNull
  private final File directory;
  @NotNull
  private final ExecutableProvider hg;
  @NotNull
  private final ActionListener callback;

  HgCloneCommand(@NotNull Url url, @NotNull File directory, @NotNull ExecutableProvider hg, @NotNull ActionListener callback) {
    this.url = url;
    this.directory = directory;
    this.hg = hg;
    this.callback = callback;
  }

  @NotNull
  public Set getCommands() {
    return Collections.singleton(directory);
  }

  public ActionListener execute(Object registry, @NotNull OutputSink output, @NotNull CommandCallback callback, @NotNull FailureHandler failureHandler,
                                @NotNull CancellationChecker cancellationChecker) throws AppException {
    final File parent = directory.getAbsoluteFile().getParentFile();
    if (!parent.isDirectory() && !parent.mkdirs()) {
      throw new AppException("Could not create the directory '" + parent.getAbsolutePath() + "'.");
    }
    new CloneOperation2(hg.getExecutable(), parent).cloneRepository(url.toUriString(true), directory, output.getStatus(), cancellationChecker);
    return this.callback;
  }
}

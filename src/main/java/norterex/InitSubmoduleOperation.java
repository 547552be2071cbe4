/*
 * Runs as a repository operation on the single path of the submodule inside its owner repository.
 * process sets the status message, writes the target's URL for the submodule path and initializes
 * it. Unless skipGit is set, it then updates the submodule, first deleting an empty directory when
 * asked. Finally it reports a file refresh of the submodule path and a repository refresh of the
 * root.
 */
package norterex;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Configures a submodule's URL in the super repository's .git/config, initializes it and, unless skipped, clones it. */
public final class InitSubmoduleOperation extends RepositoryOperation {
  @NotNull
  private final SubmoduleDetail submodule;
  @NotNull
  private final FilterTarget target;
  private final boolean skipGit;
  private final boolean ignoreEmpty;
  @NotNull
  private final Formatter ref;
  @NotNull
  private final MessageBuilder messageBuilder;

  public InitSubmoduleOperation(@NotNull SubmoduleDetail submodule, @NotNull FilterTarget target, boolean skipGit, boolean ignoreEmpty,
                                @NotNull OperationContext options, @NotNull Formatter ref, @NotNull MessageBuilder messageBuilder) {
    // The operation covers exactly one path: the submodule location joined to the owner's
    // directory.
    super(Collections.singletonList(RepositoryFile.of(submodule.getOwner().getDirectory(), submodule.getLocation().getPath())));
    this.submodule = submodule;
    this.target = target;
    this.skipGit = skipGit;
    this.ignoreEmpty = ignoreEmpty;
    this.ref = ref;
    this.messageBuilder = messageBuilder;
  }

  @Override
  protected void process(List paths, RepositoryView view, OutputSink output, CommandResultHandler resultHandler, FailureHandler failureHandler,
                         CancellationChecker cancellationChecker) throws AppException {
    failureHandler.setStatus(messageBuilder.build(submodule, target, ref));
    final SubmoduleCommand command = view.getSubmoduleCommand();
    final FilePath path = submodule.getLocation().getPath();
    command.setUrl(path, Url.parse(target.getRemote().getUri().getUrl()), output.getStatus());
    command.init(path, output.getStatus());
    if (!skipGit) {
      final File directory = submodule.getLocation().getDirectory();
      final String[] content = directory.list();
      // list() returns null for a missing path or a non-directory, which leaves it in place. Only
      // an existing empty directory is deleted, and only when ignoreEmpty is on.
      if (ignoreEmpty && content != null && content.length == 0) {
        directory.delete();
      }
      command.update(path, true, true, output.getStatus(), failureHandler);
    }
    // Both refreshes are reported whether or not the update ran.
    resultHandler.onFileResult(path, RefreshMode.FILES, true);
    resultHandler.onFileResult(FilePath.ROOT, RefreshMode.REPOSITORY, true);
  }
}

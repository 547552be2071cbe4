/*
 * Pushes each entry of a push definition in order, opening a view of the entry's repository,
 * pushing its source ref to its destination with JGit and closing the view again. The remote is
 * the entry's own or, when it has none, one chosen from the repository's configuration.
 * Cancellation and progress are handled per entry, and a rejected ref update becomes an error that
 * stops the remaining entries.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.jetbrains.annotations.NotNull;

/** Pushes what a push definition names, repository by repository, to the remote each one's branch tracks. */
public final class PushCommand implements CommandProvider<RepositoryRef> {
  @NotNull
  private final PushDefinition definition;

  public PushCommand(@NotNull PushDefinition definition) {
    this.definition = definition;
  }

  /**
   * Returns the repository files involved, in definition order, with duplicates dropped by the
   * LinkedHashSet.
   */
  @Override
  public Set getCommands() {
    final Set files = new LinkedHashSet();
    for (PushEntry entry : definition.getEntries()) {
      files.add(entry.getRepository().getFile());
    }
    return files;
  }

  @Override
  public ActionListener execute(@NotNull RepositoryRef context, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                @NotNull FailureHandler handler, @NotNull CancellationChecker checker) throws AppException {
    final List<PushEntry> entries = definition.getEntries();
    for (int i = 0; i < entries.size(); i++) {
      // Checked before each entry, so a push already started completes, and entries pushed before
      // the cancel stay pushed.
      if (checker.isCancelled()) {
        throw new CancelledException2();
      }
      final PushEntry entry = entries.get(i);
      handler.setMessage("Pushing " + entry.getRepository().getFile().getName());
      // Progress counts finished entries: before the third of five it reads 2 of 5, and after the
      // loop it is set to 5 of 5.
      handler.setProgress(i, entries.size());
      final RepositoryView view = context.openView(entry.getRepository());
      try {
        push(entry, view, output.getStatus());
      } finally {
        // The view is closed even when the push throws.
        view.close();
      }
    }
    handler.setProgress(entries.size(), entries.size());
    return null;
  }

  private static void push(@NotNull PushEntry entry, @NotNull RepositoryView view, @NotNull OutputHandler output) throws AppException {
    final String remote = entry.getRemote() != null ? entry.getRemote() : remoteOf(entry.getRepository());
    // Builds e.g. refs/heads/main:refs/heads/main, prefixed with a plus when the entry forces;
    // setForce below applies the same flag to the whole command.
    final RefSpec refSpec = new RefSpec(entry.getSource() + ":" + entry.getDestination()).setForceUpdate(entry.isForce());
    final Iterable<PushResult> results;
    try {
      results = Git.wrap(view.getRepository().getJGitRepository()).push().setRemote(remote).setRefSpecs(refSpec).setForce(entry.isForce()).call();
    } catch (GitAPIException e) {
      throw new AppException("Push to '" + remote + "' failed.", e.getMessage());
    }
    final List<String> rejected = new ArrayList<>();
    for (PushResult result : results) {
      // Server messages go to stderr once per push result.
      if (result.getMessages() != null && !result.getMessages().isEmpty()) {
        output.onStderr(result.getMessages());
      }
      for (RemoteRefUpdate update : result.getRemoteUpdates()) {
        final RemoteRefUpdate.Status status = update.getStatus();
        output.onStdout(status + "\t" + update.getSrcRef() + ":" + update.getRemoteName());
        // OK and UP_TO_DATE count as success; every other status, such as REJECTED_NONFASTFORWARD,
        // is collected with the remote name and any message.
        if (status != RemoteRefUpdate.Status.OK && status != RemoteRefUpdate.Status.UP_TO_DATE) {
          rejected.add(update.getRemoteName() + " (" + status + (update.getMessage() != null ? ": " + update.getMessage() : "") + ")");
        }
      }
    }
    // Flushed before the possible throw, so the per-ref lines reach the output either way.
    output.flush();
    if (!rejected.isEmpty()) {
      throw new AppException("Push to '" + remote + "' was rejected.", String.join("\n", rejected));
    }
  }

  @NotNull
  private static String remoteOf(@NotNull RepositoryInfo repository) throws AppException {
    // Remote choice: the remote of the tracked upstream branch, then the origin remote, then the
    // first configured remote; a repository with no remotes raises an error.
    final RefName2 upstream = repository.getUpstreamBranch();
    final RemoteName tracked = upstream != null ? upstream.getRemote() : null;
    if (tracked != null) {
      return tracked.getName();
    }
    final RemoteConfig origin = repository.getRemoteConfig().getOriginRemote();
    if (origin != null) {
      return origin.getName();
    }
    final List<RemoteConfig> remotes = repository.getRemoteConfig().getRemotes();
    if (remotes.isEmpty()) {
      throw new AppException("The repository '" + repository.getFile().getName() + "' has no remote to push to.");
    }
    return remotes.get(0).getName();
  }
}

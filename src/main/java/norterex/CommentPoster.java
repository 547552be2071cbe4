/*
 * Runs a comment change against each listed GitHub repository in list order. execute maps the
 * local repository's remotes to accounts, opens one repository view for the whole run, builds an
 * authenticated REST client per repository and hands it to the subclass's post. Repositories whose
 * post returned normally are gathered in order, and the returned action passes them to the
 * selection listener. The view is disposed on every exit, and an IOException becomes an
 * AppException.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Sends a change of comments to the GitHub repositories of a local repository; the comments are reloaded afterwards. */
abstract class CommentPoster implements CommandProvider<RepositoryRef> {
  private final RepositoryInfo repositoryInfo;
  private final List<RepositoryId> repositoryIds;
  private final CommentSelectionListener listener;
  private final CommentEditContext context;
  private final OwnerWindow owner;

  protected CommentPoster(@NotNull RepositoryInfo repositoryInfo, @NotNull RepositoryId repositoryId, @NotNull CommentSelectionListener listener,
                          @NotNull CommentEditContext context, @NotNull OwnerWindow owner) {
    // Wraps the single id in a one-element list so both constructors share the same field setup.
    this(repositoryInfo, Collections.singletonList(repositoryId), listener, context, owner);
  }

  protected CommentPoster(@NotNull RepositoryInfo repositoryInfo, @NotNull Collection repositoryIds, @NotNull CommentSelectionListener listener,
                          @NotNull CommentEditContext context, @NotNull OwnerWindow owner) {
    this.repositoryInfo = repositoryInfo;
    // Copies the ids, so later changes to the caller's collection do not change which repositories
    // are posted to.
    this.repositoryIds = new ArrayList<RepositoryId>(repositoryIds);
    this.listener = listener;
    this.context = context;
    this.owner = owner;
  }

  /**
   * Does the actual change for one repository through the given API. Throwing stops the loop, and
   * that repository is then not reported as changed.
   */
  protected abstract void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                               @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                               @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException;

  @NotNull
  @Override
  public final Set getCommands() {
    // The command set always holds exactly one element, the repository's file.
    return Collections.singleton(repositoryInfo.getFile());
  }

  @Override
  public final ActionListener execute(@NotNull RepositoryRef repositoryRef, @NotNull OutputSink output, @NotNull CommandCallback callback,
                                      @NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) throws AppException {
    // A null mapping means none of the remotes could be tied to a configured account, so nothing
    // is attempted.
    final RepositoryMapping mapping = RepositoryMapping.create(repositoryInfo.getRemoteConfig(), context.getSelectedIds(), false);
    if (mapping == null) {
      throw new AppException("No GitHub account is configured for the remotes of this repository.");
    }
    // Keeps the insertion order and collapses a repository id that is listed twice.
    final Set<RepositoryId> changed = new LinkedHashSet<RepositoryId>();
    // The root entry and the single view are built once and shared by every post call.
    final RepositoryEntry2 entry = new RepositoryFile(repositoryInfo, FilePath.ROOT);
    final RepositoryView view = repositoryRef.openView(repositoryInfo);
    try {
      for (RepositoryId repositoryId : repositoryIds) {
        // Checked before each repository. Repositories already posted stay in changed, so a
        // cancelled run still reports them.
        if (cancellationChecker.isCancelled()) {
          break;
        }
        final GitHubSettings settings = findSettings(mapping, repositoryId);
        final ClientSettings clientSettings = RepositoryMapping.createClient(settings, context.getUserStore());
        final TaskRunner secret = settings.resolvePassword();
        // The token is null when the secret cannot be accessed. The exception then aborts the
        // remaining repositories, and the listener action is never returned, even for those
        // already posted.
        final String token = secret.canAccess(new WindowProgressMonitor(null, owner)) ? secret.getValue() : null;
        if (token == null) {
          throw new AppException("No API token is stored for the GitHub account '" + settings.getAccount() + "'.");
        }
        final RestClient client = new RestClient(clientSettings, token, settings.getAccount(), new GitHubOtpProvider(owner), context.getRepositoryStore(),
                                                 new ContextRequestLogger(context.getAccountStore(), owner));
        post(new GitHubRepoApi(repositoryId, client), entry, view, output, callback, new CollectingConsumer(this, changed), failureHandler, cancellationChecker, owner);
        // Added only after post returns normally.
        changed.add(repositoryId);
      }
    }
    catch (IOException ex) {
      throw new AppException(ex);
    }
    finally {
      // Runs on success, on cancel and on any exception.
      view.dispose();
    }
    // The action reads changed when it runs; by then the loop has finished.
    return window -> listener.onSelected(changed);
  }

  /**
   * Linear search over the mapping's entries by repository id. When there is no match it throws
   * instead of returning null.
   */
  @NotNull
  private static GitHubSettings findSettings(@NotNull RepositoryMapping mapping, @NotNull RepositoryId repositoryId) throws AppException {
    for (RepositoryEntry entry : mapping.getRepositories()) {
      if (entry.getRepositoryId().equals(repositoryId)) {
        return entry.getSettings();
      }
    }
    throw new AppException("No GitHub account is configured for " + repositoryId + ".");
  }
}

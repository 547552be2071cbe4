package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The pull requests of a log window's repository on its hosting providers: loads them into the window's comment model,
 * again for the hosted repositories an operation on them has changed, and for all of them on Refresh.
 */
final class HostingProviderController implements CommentSelectionListener {
  private static final int MAX_PAGES = 10;

  @NotNull
  private final RepositoryInfo repository;
  @NotNull
  private final CommentModel commentModel;
  @NotNull
  private final CommentEditContext editContext;
  @NotNull
  private final FilterContext context;

  public HostingProviderController(@NotNull RepositoryInfo repository, @NotNull RepositoryRef provider, @NotNull CommentEditContext editContext,
                                   @NotNull FilterContext context) {
    this.repository = repository;
    this.commentModel = new CommentModel(repository, provider);
    this.editContext = editContext;
    this.context = context;
  }

  @NotNull
  public CommentModel getPullRequestService() {
    return commentModel;
  }

  @NotNull
  public CommentSelectionListener getCommentModel() {
    return this;
  }

  @NotNull
  public CommentEditContext getCommentEditContext() {
    return editContext;
  }

  @NotNull
  public ContentComponent createRefreshAction() {
    return new ContentComponent("Refresh") {
      @Override
      protected void execute() {
        final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), editContext.getSelectedIds(), false);
        if (mapping == null) {
          Dialogs.showInfo("Refresh Pull Requests", "No GitHub account is configured for the remotes of this repository.", null, true, context.getContext());
          return;
        }
        reload(RepositoryMapping.listRepositoryIds(mapping));
      }
    };
  }

  @Override
  public void onSelected(@NotNull Set repositoryIds) {
    if (!repositoryIds.isEmpty()) {
      reload(new ArrayList<RepositoryId>(repositoryIds));
    }
  }

  private void reload(@NotNull Collection<RepositoryId> repositoryIds) {
    final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), editContext.getSelectedIds(), false);
    final Set<RepositoryId> ownRepositories = new HashSet<RepositoryId>(mapping != null ? RepositoryMapping.listRepositoryIds(mapping) : repositoryIds);
    final Map<RepositoryId, PagedResult> results = new LinkedHashMap<RepositoryId, PagedResult>();
    final OwnerWindow owner = context.getContext();
    context.getHistoryModel().schedule(new CommentPoster(repository, repositoryIds, changed -> apply(results, ownRepositories), editContext, owner) {
      @Override
      protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                          @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                          @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException {
        failureHandler.setMessage("Loading the pull requests of " + api.getRepo());
        final PagedResult pulls = api.listPulls(MAX_PAGES);
        synchronized (results) {
          results.put(api.getRepo(), pulls);
        }
      }
    }, new TaskInfo("Refresh Pull Requests"));
  }

  private void apply(@NotNull Map<RepositoryId, PagedResult> results, @NotNull Set<RepositoryId> ownRepositories) {
    final Set<PullRequestRef> threads = new HashSet<PullRequestRef>();
    for (Object thread : commentModel.getThreads()) {
      final PullRequestRef ref = (PullRequestRef) thread;
      if (!results.containsKey(ref.getRepository())) {
        threads.add(ref);
      }
    }
    boolean complete = true;
    synchronized (results) {
      for (Map.Entry<RepositoryId, PagedResult> result : results.entrySet()) {
        final List pulls = result.getValue().getItems();
        for (Object item : pulls) {
          final PullRequest pull = (PullRequest) item;
          final RepositoryId head = pull.getHead().getRepositoryId();
          final boolean outgoing = !head.equals(pull.getBase().getRepositoryId()) && ownRepositories.contains(head);
          threads.add(new PullRequestRef(pull, result.getKey(), outgoing));
        }
        complete &= !result.getValue().isIncomplete();
      }
    }
    commentModel.setThreads(threads, complete);
  }
}

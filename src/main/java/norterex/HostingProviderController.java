/*
 * Builds the repository's account mapping from its remote config and the selected account ids. It
 * then loads pulls and comments for a set of hosted repository ids through a CommentPoster
 * scheduled on the history model. load, the Refresh action and onSelected all lead into reload.
 * Each reload shares two maps across its repositories: after each repository is posted, its
 * comments are merged into the comment model. The callback given to the poster then runs apply,
 * which rebuilds the pull request threads from the pulls gathered.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The pull requests and comments of a log window's repository on its hosting providers: loads them into the window's comment model
 * when the window opens, again for the hosted repositories an operation on them has changed, and for all of them on Refresh.
 */
final class HostingProviderController implements CommentSelectionListener {
  /**
   * Caps both the pull listing and the commit-comment listing at 10 pages per repository.
   */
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
        // Without a configured account for any remote, Refresh shows a message and loads nothing.
        if (mapping == null) {
          Dialogs.showInfo("Refresh Pull Requests", "No GitHub account is configured for the remotes of this repository.", null, true, context.getContext());
          return;
        }
        reload(RepositoryMapping.listRepositoryIds(mapping));
      }
    };
  }

  /** Loads the pull requests and comments if a configured account hosts a remote of the repository. */
  public void load() {
    final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), editContext.getSelectedIds(), false);
    if (mapping != null) {
      reload(RepositoryMapping.listRepositoryIds(mapping));
    }
  }

  @Override
  public void onSelected(@NotNull Set repositoryIds) {
    // An empty selection is ignored; a non-empty one is copied into a list of repository ids.
    if (!repositoryIds.isEmpty()) {
      reload(new ArrayList<RepositoryId>(repositoryIds));
    }
  }

  private void reload(@NotNull Collection<RepositoryId> repositoryIds) {
    final RepositoryMapping mapping = RepositoryMapping.create(repository.getRemoteConfig(), editContext.getSelectedIds(), false);
    // Own repositories are those of the mapping, or the requested ids when there is no mapping;
    // apply uses them to tell outgoing pulls.
    final Set<RepositoryId> ownRepositories = new HashSet<RepositoryId>(mapping != null ? RepositoryMapping.listRepositoryIds(mapping) : repositoryIds);
    final Map<RepositoryId, PagedResult> results = new LinkedHashMap<RepositoryId, PagedResult>();
    final Map<RepositoryId, List<Comment>> comments = new LinkedHashMap<RepositoryId, List<Comment>>();
    if (mapping != null) {
      // The mapping is stored in the model before loading starts.
      commentModel.setResult(mapping);
    }
    final OwnerWindow owner = context.getContext();
    context.getHistoryModel().schedule(new CommentPoster(repository, repositoryIds, changed -> apply(results, ownRepositories), editContext, owner) {
      @Override
      protected void post(@NotNull GitHubRepoApi api, @NotNull RepositoryEntry2 entry, @NotNull RepositoryView view, @NotNull OutputSink output,
                          @NotNull CommandCallback callback, Consumer consumer, @NotNull FailureHandler failureHandler,
                          @NotNull CancellationChecker cancellationChecker, @NotNull OwnerWindow owner) throws IOException, AppException {
        failureHandler.setMessage("Loading the pull requests and comments of " + api.getRepo());
        final PagedResult pulls = api.listPulls(MAX_PAGES);
        final PagedResult commitComments = api.listComments(MAX_PAGES);
        // Gathers the commit comments first, then each pull's issue comments, then the review
        // comments of all pulls in one call.
        final List<Comment> found = new ArrayList<Comment>(commitComments.getItems());
        for (Object pull : pulls.getItems()) {
          found.addAll(api.listIssueComments((PullRequest) pull));
        }
        // The review-comment call is skipped when there are no pulls.
        if (!pulls.getItems().isEmpty()) {
          found.addAll(api.listPullReviewComments(pulls.getItems()));
        }
        // apply reads results under the same lock, so updating both maps and merging comments
        // happen together with respect to it.
        synchronized (results) {
          results.put(api.getRepo(), pulls);
          comments.put(api.getRepo(), found);
          // Completeness here reflects only this repository's commit-comment listing.
          loadComments(comments, !commitComments.isIncomplete());
        }
      }
    }, new TaskInfo("Refresh Pull Requests"));
  }

  // the comments of the repositories read now, with those of the others as the model holds them, shown with their text
  private void loadComments(@NotNull Map<RepositoryId, List<Comment>> loaded, boolean complete) throws AppException {
    final List<Comment> all = new ArrayList<Comment>();
    // Keeps the model's comments of repositories not reloaded now: reloading A keeps B's comments
    // and replaces A's.
    for (Object comment : commentModel.getCommits()) {
      if (!loaded.containsKey(((Comment) comment).getRepositoryId())) {
        all.add((Comment) comment);
      }
    }
    for (List<Comment> comments : loaded.values()) {
      all.addAll(comments);
    }
    // If two comments share an id, the body of the later one wins.
    final Map<Long, String> texts = new HashMap<Long, String>();
    for (Comment comment : all) {
      texts.put(comment.getId(), comment.getBody());
    }
    commentModel.load(all, texts, complete);
  }

  private void apply(@NotNull Map<RepositoryId, PagedResult> results, @NotNull Set<RepositoryId> ownRepositories) {
    final Set<PullRequestRef> threads = new HashSet<PullRequestRef>();
    // Threads of repositories absent from this reload's results are kept as they are.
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
          // A pull is outgoing when its head repository differs from its base and is one of the
          // own repositories, such as a pull from an own fork to an upstream; such a pull is
          // flagged false.
          final boolean outgoing = !head.equals(pull.getBase().getRepositoryId()) && ownRepositories.contains(head);
          threads.add(new PullRequestRef(pull, result.getKey(), !outgoing));
        }
        // The threads count as complete only if no repository's pull listing was incomplete.
        complete &= !result.getValue().isIncomplete();
      }
    }
    commentModel.setThreads(threads, complete);
  }
}

/*
 * Gathers repositories from the current selection and passes them, with a CommitListRunnable, to
 * the executor's confirmation step. The runnable later schedules a CommitListOpener. The
 * constructor registers the handler with its action. isApplicable decides whether the handler
 * applies and process builds the list; both are reached through the untyped overrides, which cast
 * to RepositoriesAction. submitCommits carries the CompareCallbacks and ActionContext into the
 * runnable so the scheduled opener can use them.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class BatchActionHandler extends AbstractActionHandler {
  @NotNull
  private final CompareCallbacks dataSource;
  @NotNull
  private final CachedExecutor executor;

  /**
   * The confirmation receives the list size as its count, while the actual work stays deferred
   * inside the CommitListRunnable.
   */
  public static void submitCommits(List commits, CompareCallbacks dataSource, CachedExecutor executor, ActionContext context) {
    executor.getConfirmation().confirm(commits.size(), Texts.none(), Texts.none(), new CommitListRunnable(context, commits, dataSource), context.getWindow());
  }

  public BatchActionHandler(RepositoriesAction action, @NotNull CompareCallbacks dataSource, @NotNull CachedExecutor executor, ActionContext context) {
    super(action, context);
    if (dataSource == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (executor == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    this.dataSource = dataSource;
    this.executor = executor;
    // Registering only after both fields are set means the action cannot reach this handler before
    // its collaborators exist.
    action.addHandler(this);
  }

  protected boolean isApplicable(@NotNull RepositoriesAction action) {
    if (action == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    // Any selected repository is enough. Otherwise the file selection must yield a single tracked
    // node and contain no file with MISSING status.
    if (action.getRepositorySelection().hasRepositories())
      return true;
    SelectionSummary selection = action.getFileSelection();
    DirectoryChangeItem dirChangeItem = selection.getSingleNode();
    return dirChangeItem != null && dirChangeItem.isTracked() && selection.containsNone(Collections.singleton(FileStatus3.MISSING));
  }

  protected void process(@NotNull RepositoriesAction action) {
    if (action == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    List commits;
    // A single directory node takes priority over the repository selection, so its repository
    // alone forms a one-element list.
    DirectoryChangeItem dirChangeItem = action.getFileSelection().getSingleNode();
    if (dirChangeItem != null)
      commits = Collections.singletonList(dirChangeItem.getRepository(false));
    else
      commits = new ArrayList<>(action.getRepositorySelection().getRepositories());
    submitCommits(commits, dataSource, executor, actionContext);
  }

  @Override
  protected boolean isApplicable(Selectable action) {
    return isApplicable((RepositoriesAction) action);
  }

  @Override
  protected void doActionOn(Object action) {
    process((RepositoriesAction) action);
  }
}

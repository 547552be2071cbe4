/*
 * Builds and schedules a push of one repository's refs from a list of selected items. Nothing
 * happens when the operation lock is not applicable. A repository without remotes goes to the
 * remote fetcher instead, and no push is made. Otherwise each RefName2 item becomes a non-forced
 * PushEntry, and the resulting definition is scheduled on the history model as a PushCommand.
 */
package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Pushes a ref of a repository, or for its commits its current branch; a repository without remote first gets one through the Add Remote dialog. */
final class PushHelper {
  @NotNull
  private final Applicable vcsOpLock;
  @NotNull
  private final FilterContext filterContext;
  @NotNull
  private final RemoteFetcher remoteFetcher;

  PushHelper(@NotNull ListenerHub hub, @NotNull Applicable vcsOpLock, @NotNull SessionFactory sessionFactory, @NotNull FilterContext filterContext,
             @NotNull ClientFactory clientFactory, @NotNull RemoteFetcher remoteFetcher) {
    this.vcsOpLock = vcsOpLock;
    this.filterContext = filterContext;
    this.remoteFetcher = remoteFetcher;
  }

  void push(@NotNull RepositoryInfo repo, @NotNull List items) {
    // The two-argument form always maps the head to its tracked branch.
    push(repo, items, true);
  }

  void push(@NotNull RepositoryInfo repo, @NotNull List items, boolean toTrackedBranch) {
    if (!vcsOpLock.isApplicable()) {
      return;
    }
    if (repo.getRemoteConfig().getRemotes().isEmpty()) {
      remoteFetcher.fetch(repo);
      return;
    }
    final PushDefinition definition = new PushDefinition();
    try {
      // Only the first item is checked for CommitNode. A null head yields a null item, which
      // sourceOf skips, leaving the definition empty so no push is scheduled.
      for (Object item : items.isEmpty() || items.get(0) instanceof CommitNode ? Collections.singletonList(repo.getHead()) : items) {
        final String source = sourceOf(item);
        if (source == null) {
          continue;
        }
        definition.add(new PushEntry(repo, null, RefSpecWrapper.create(source, destinationOf(repo, item, toTrackedBranch), false), false));
      }
    } catch (AppException e) {
      ErrorDialogs.showError(e, false, filterContext.getContext());
      return;
    }
    if (definition.getEntries().isEmpty()) {
      return;
    }
    filterContext.getHistoryModel().schedule(new PushCommand(definition), new TaskInfo("Push", "Compressing objects: ", "Writing objects: "));
  }

  private static String sourceOf(Object item) {
    if (item instanceof RefName2) {
      return ((RefName2) item).getFullRefName();
    }
    return null;
  }

  @NotNull
  private static String destinationOf(@NotNull RepositoryInfo repo, @NotNull Object item, boolean toTrackedBranch) {
    final RefName2 head = repo.getHead();
    final RefName2 upstream = repo.getUpstreamBranch();
    final boolean isHead = !(item instanceof RefName2) || item.equals(head);
    if (toTrackedBranch && isHead && upstream != null && upstream.isRemoteBranch()) {
      return RefName2.fromBranch(upstream.getLocalName()).getFullRefName();
    }
    if (item instanceof RefName2) {
      return ((RefName2) item).getFullRefName();
    }
    return head != null ? head.getFullRefName() : RefName2.HEAD.getFullRefName();
  }
}

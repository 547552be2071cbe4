package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The user's answer on how to initialize an SVN submodule met while pulling: where its refs come from (the project's
 * standard layout when the external lies in one, else the external's path) and whether to fetch and pull it now.
 */
public final class SubmoduleInitResult {
  @NotNull
  private final FilterTarget target;
  private final boolean fetchNeeded;
  private final boolean pullNeeded;

  public SubmoduleInitResult(@NotNull RepositoryFile submodule, boolean checkout, @NotNull RemoteRef url, @NotNull GitRunnerSupplier context,
                             @NotNull ClientFactory window, @NotNull OwnerWindow owner) {
    HitResult<HitResult<FilterTarget, FilterTarget>, Boolean> resolved;
    try {
      resolved = SubmoduleUpdater.resolveSubmodule(submodule, url, context, owner);
    } catch (AppException e) {
      Dialogs.showError(SubmoduleTexts.getTitle(), "Could not read the submodule '" + PathText.toDisplayString(submodule.getPath()) + "'.",
                        e.getMessage(), false, owner);
      resolved = null;
    }
    if (resolved == null) {
      target = new FilterTarget(url, SvnLayout.INITIAL, url.getUri());
      fetchNeeded = false;
      pullNeeded = false;
      return;
    }
    final HitResult<FilterTarget, FilterTarget> targets = resolved.getFirst();
    target = targets.getSecond() != null ? targets.getSecond() : targets.getFirst();
    final boolean confirmed = Dialogs.confirm(SubmoduleTexts.getTitle(),
                                              "Initialize the SVN submodule '" + PathText.toDisplayString(submodule.getPath()) + "'?",
                                              "It will be cloned from " + target.getRemote().getUri().getDisplayName() + ".", "Initialize", true, owner);
    fetchNeeded = confirmed;
    pullNeeded = confirmed && checkout;
  }

  @NotNull
  public FilterTarget getTarget() {
    return target;
  }

  public boolean isFetchNeeded() {
    return fetchNeeded;
  }

  public boolean isPullNeeded() {
    return pullNeeded;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the repository selected in a window: enabled while it applies to the selection, runs on it. */
public abstract class RepositoryActionHandler {
  @NotNull
  private final ActionContext owner;
  @NotNull
  protected final FilterContext context;

  protected RepositoryActionHandler(@NotNull ActionContext owner, @NotNull FilterContext context) {
    this.owner = owner;
    this.context = context;
  }

  protected abstract boolean isApplicable(ActionContext owner);

  protected boolean isEnabled(Object owner) {
    return true;
  }

  protected abstract void perform(Object owner);

  public final boolean isEnabled() {
    return isApplicable(owner) && isEnabled((Object) owner);
  }

  public final void run() {
    if (isEnabled()) {
      perform((Object) owner);
    }
  }

  /** Whether the repository could be read; tells the user when not. */
  protected final boolean checkRepository(@NotNull LocalRepository repository, @NotNull String title, @NotNull OwnerWindow window) {
    if (repository.getLoadState() == LoadState.OK) {
      return true;
    }
    Dialogs.showError(title, "The repository '" + repository.getDisplayName() + "' could not be read.",
                      "Refresh the repository and try again.", false, window);
    return false;
  }
}

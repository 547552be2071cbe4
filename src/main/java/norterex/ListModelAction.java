package norterex;

import org.jetbrains.annotations.NotNull;

/** An action on the sole selected commit of a commit list model: enabled when one commit is selected and its repository fits. */
public abstract class ListModelAction<M extends CommitListModel> extends ContentComponent {
  @NotNull
  private final M model;

  protected ListModelAction(@NotNull M model) {
    this.model = model;
  }

  protected abstract boolean matchesSole(@NotNull M model);

  protected abstract boolean matchesRepository(@NotNull M model);

  protected abstract void addComment(@NotNull M model);

  @Override
  public boolean isEnabled() {
    return super.isEnabled() && matchesSole(model) && matchesRepository(model);
  }

  @Override
  protected void execute() {
    if (isEnabled()) {
      addComment(model);
    }
  }
}

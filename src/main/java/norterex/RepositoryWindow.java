package norterex;

import org.jetbrains.annotations.NotNull;

/** The repository of a window: the action context it hands to its actions, its output pane and its file status view. */
public final class RepositoryWindow {
  private final ActionContext context;
  private final OutputPanel outputPanel;
  private final StatusProvider statusProvider;

  public RepositoryWindow(@NotNull ActionContext context, @NotNull OutputPanel outputPanel, @NotNull StatusProvider statusProvider) {
    this.context = context;
    this.outputPanel = outputPanel;
    this.statusProvider = statusProvider;
  }

  @NotNull
  public ActionContext getContext() {
    return context;
  }

  @NotNull
  public TaskResult startTask(@NotNull TaskInfo info) {
    return outputPanel.createTask(info);
  }

  @NotNull
  public StatusProvider getStatusProvider() {
    return statusProvider;
  }
}

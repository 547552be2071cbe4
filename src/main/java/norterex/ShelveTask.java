package norterex;

import org.jetbrains.annotations.NotNull;

/** Once the shelve dialog is confirmed: shelves the changes of the working copy under the name given. */
final class ShelveTask extends AbstractTask {
  @NotNull
  private final ShelveAction action;
  @NotNull
  private final ShelveDialog dialog;
  @NotNull
  private final LocalRepository repository;

  ShelveTask(@NotNull ShelveAction action, @NotNull ShelveDialog dialog, @NotNull LocalRepository repository) {
    this.action = action;
    this.dialog = dialog;
    this.repository = repository;
  }

  @Override
  protected void onConfirmed() {
    action.actionContext.getExecutor().execute(new ShelveOperation(repository, dialog.getName(), dialog.isAppend()),
                                               new TaskInfo(ShelveLabels.getTitle()));
  }
}

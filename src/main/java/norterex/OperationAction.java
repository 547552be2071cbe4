/*
 * execute builds the runner from the keys of the changes on the calling thread, then hands a task
 * to the progress runner. The task marks the output panel busy, applies the runner to the changes
 * while holding the lock of getInput(), and turns an AppException into an error dialog sent
 * through the callback. The busy mark is cleared in the finally block whether the runner succeeds
 * or throws.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** A job that builds an operation for a set of changes and runs it in the background, showing its progress. */
public abstract class OperationAction {
  @NotNull
  private final ProgressRunner progress;
  @NotNull
  private final Callback callback;
  @NotNull
  private final OutputPanel outputPanel;

  protected OperationAction(@NotNull ProgressRunner progress, @NotNull Callback callback, @NotNull OutputPanel outputPanel) {
    this.progress = progress;
    this.callback = callback;
    this.outputPanel = outputPanel;
  }

  protected abstract Object getInput();

  protected abstract OperationRunner createOperation(@Nullable Set items);

  public final void execute(@NotNull String title, @NotNull ModelMap changes) {
    final OperationRunner runner = createOperation(changes.keySet());
    progress.run(title, ProgramName.getName(), (failureHandler, checker) -> {
      GuiTheme.invokeLater(outputPanel::startBusy);
      try {
        // Operations that lock the same input object apply their changes one at a time.
        synchronized (getInput()) {
          runner.apply(changes, checker);
        }
      }
      catch (AppException e) {
        callback.onResult(window -> Dialogs.showError(title, e.getMessage(), null, true, window));
      }
      finally {
        GuiTheme.invokeLater(outputPanel::stopBusy);
      }
      // The task hands back no listener.
      return null;
    });
  }
}

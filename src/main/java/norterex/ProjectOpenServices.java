package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit open, init and clone classes get from a project window: its executables, its last directory and the runner of its commands. */
final class ProjectOpenServices implements ExecutableManager, DirectoryHolder, PageContext, PageContext.Runner {
  private final AppContext app;
  private final ProjectWindow window;
  @Nullable
  private File directory;

  ProjectOpenServices(@NotNull AppContext app, @NotNull ProjectWindow window) {
    this.app = app;
    this.window = window;
  }

  @NotNull
  @Override
  public GitRunnerSupplier getGitSettings(@NotNull OwnerWindow owner) {
    return new GitRunnerProvider(new GitRunner(app.getSettingsManager().getSettings().getGitSettings().getExecutable(), app.getSettings(),
        NullScriptRunner.instance, GitRunnerListener.DEFAULT));
  }

  @NotNull
  @Override
  public ExecutableProvider getHgSettings(@NotNull OwnerWindow owner) {
    final HgExecutable executable = new HgExecutable(app.getSettingsManager().getSettings().getHgSettings().getExecutable(), app.getSettings(),
        NullScriptRunner.instance, ExecutionHook.NONE);
    return () -> executable;
  }

  @Override
  public void reportMissingExecutables(@NotNull String title, @NotNull OwnerWindow owner) {
    Dialogs.showError(title, "Neither the Git nor the Hg executable is configured.", "Configure them in the preferences.", false, owner);
  }

  @Override
  public File getFile() {
    return directory;
  }

  @Override
  public void setFile(File file) {
    directory = file;
  }

  @NotNull
  @Override
  public Runner getRunner() {
    return this;
  }

  /** Runs the command off the UI thread, its output in a task of the Output view; its result applied in the window, a failure shown. */
  @Override
  public void run(@NotNull CommandProvider command, @NotNull TaskInfo info) {
    final OwnerWindow owner = window.getUiContext();
    final CommandFactoryProvider hg = location -> app.getHgServices().createFactory(location, 0, owner);
    window.getStatusPanel().setBusy(true);
    app.getSettings().submit(() -> {
      final TaskResult task = window.getOutputPanel().createTask(info);
      final OutputHandler handler = task.getTask().getOutputHandler();
      boolean success = false;
      try {
        final ActionListener result = command.execute(hg, new OutputSink() {
          @Override
          public OutputHandler getStatus() {
            return handler;
          }

          @Override
          public void appendOutput(@NotNull String data) {
            handler.onStdout(data);
          }

          @Override
          public void appendError(@NotNull String errorOutput) {
            handler.onStderr(errorOutput);
          }
        }, (file, mode, done) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT);
        success = true;
        if (result != null) {
          GuiTheme.executeLater(() -> result.apply(owner));
        }
      }
      catch (Exception e) {
        Dialogs.showError(info.getTitle(), String.valueOf(e.getMessage()), e instanceof AppException ? ((AppException) e).getDetail() : null, true, owner);
      }
      finally {
        task.finish(null, success);
        window.getStatusPanel().setBusy(false);
      }
    });
  }
}

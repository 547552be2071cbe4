package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.io.SVNRepository;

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

  /** Project > Clone: the Clone dialog, then the clone of the repository into the directory, shown in this window once done. */
  void startClone(@Nullable String url) {
    final OwnerWindow owner = window.getUiContext();
    final CloneDialog dialog = new CloneDialog(url, this, app.getSettingsManager().getHostingProviders(), app.getSettings(), owner);
    dialog.open(new AbstractTask() {
      @Override
      protected void onConfirmed() {
        final File directory = dialog.getDirectory();
        final Url source = dialog.getUrl();
        final boolean mercurial = isMercurial(source);
        final ProjectNode project = mercurial ? new HgProject() : new GitProject(null);
        project.setName(app.getSettingsManager().getProjects().formatName(directory.getName()));
        if (mercurial) {
          // the first-commit CloneAction adds the clone to the project and the project to the list; then the window shows it
          final RepositoryWindow repositoryWindow = window.getRepositoryWindow();
          final CloneAction clone = new CloneAction(source, directory, (HgProject) project, app.getSettingsManager().getProjects(), repositoryWindow,
              new HgContext(getHgSettings(owner).getExecutable(), directory.getAbsoluteFile().getParentFile(), app.getHgServices().getSessionPool()));
          repositoryWindow.getContext().getExecutor().execute((failureHandler, cancellationChecker) -> {
            final ActionListener result = clone.execute(failureHandler, cancellationChecker);
            return result == null ? null : target -> {
              result.apply(target);
              if (app.getSettingsManager().getProjects().getProjects().contains(project)) {
                app.getProjectWindows().findNode(project, window);
              }
            };
          });
          return;
        }
        if (isSvn(source)) {
          ProjectOpenServices.this.run(new SvnCloneCommand(source, directory, getGitSettings(owner), result -> open(project, directory)), new TaskInfo(CloneTexts.getName()));
          return;
        }
        ProjectOpenServices.this.run(new GitCloneCommand(source, directory, getGitSettings(owner), result -> open(project, directory)), new TaskInfo(CloneTexts.getName()));
      }
    });
  }

  // a local path or file URL of a Mercurial repository (other URLs are cloned with Git)
  private static boolean isMercurial(@NotNull Url source) {
    final String scheme = source.getScheme();
    if (scheme != null && !scheme.equals("file")) {
      return false;
    }
    return AppConstants.isRepository(new File(source.getPath(false)), false);
  }

  // an svn:// URL or a file URL of a Subversion repository, cloned into a Git repository
  private static boolean isSvn(@NotNull Url source) {
    final String scheme = source.getScheme();
    if (scheme != null && scheme.startsWith("svn")) {
      return true;
    }
    if (!"file".equals(scheme)) {
      return false;
    }
    try {
      final SVNRepository repository = TransportFactory.create(UrlConverter.convert(source));
      try {
        repository.testConnection();
        return true;
      }
      finally {
        repository.closeSession();
      }
    }
    catch (SVNException | UnexpectedIoException e) {
      return false;
    }
  }

  // adds the cloned repository to the project list and shows it
  private void open(@NotNull ProjectNode project, @NotNull File directory) {
    project.setRootPaths(PathList.append(project.getRootPaths(), directory));
    final ProjectList projects = app.getSettingsManager().getProjects();
    if (!projects.getProjects().contains(project)) {
      projects.addProject(project);
    }
    app.getProjectWindows().findNode(project, window);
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
        final ActionListener result = command.execute(hg, ProjectOperationRunner.sinkOf(handler), (file, mode, done) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT);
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

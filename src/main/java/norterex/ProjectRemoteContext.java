package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** What the first-commit pull, fetch and remote actions of a project window work on: its window, the Git repository of its first root and the runner of their operations. */
final class ProjectRemoteContext implements FilterContext, SubmoduleCallback, SessionContext {
  private final AppContext app;
  private final ProjectWindow window;
  private final RepositoryContent content;
  private final Runner runner = new Runner();
  private final RemoteFetcher remoteFetcher;
  private final PullAction pullAction;

  ProjectRemoteContext(@NotNull AppContext app, @NotNull ProjectWindow window, @NotNull RepositoryContent content) {
    this.app = app;
    this.window = window;
    this.content = content;
    remoteFetcher = new RemoteFetcher(this, app.getSettingsManager().getHostingProviders(), app.getSettings());
    pullAction = new PullAction(new Operations(), this, remoteFetcher, this,
                                new PreferenceStore(new File(app.getSettingsManager().getSettingsFile().getParentFile(), "pull.properties")), this);
  }

  /** Pulls into the Git repository of the window through the Pull dialog, which also offers to only fetch. */
  void pull() {
    final RepositoryInfo repository = getRepository();
    if (repository != null) {
      pullAction.pullRepositories(Collections.singleton(repository));
    }
  }

  /** Adds a remote to the Git repository of the window through the Add Remote dialog. */
  void addRemote() {
    final RepositoryInfo repository = getRepository();
    if (repository != null) {
      remoteFetcher.fetch(repository);
    }
  }

  /** The state of the Git repository of the window's first root, read now. */
  @Nullable
  RepositoryInfo getRepository() {
    final ProjectNode project = content.getSession();
    if (project == null || project.getRootPaths().getPaths().isEmpty()) {
      return null;
    }
    final File workTree = Repository4.findRepositoryRoot(project.getRootPaths().getPaths().get(0), org.eclipse.jgit.util.FS.DETECTED);
    if (workTree == null) {
      return null;
    }
    try {
      final Repository4 repository = new Repository4(workTree, new FileSessionFactory(null), workTree);
      try {
        return RepositoryInfo.load(workTree, repository, GitConfigAccess.DEFAULT);
      } finally {
        repository.close();
      }
    } catch (java.io.IOException e) {
      throw new UnexpectedIoException("Could not read the repository " + workTree + ": " + e.getMessage(), e);
    }
  }

  @NotNull
  @Override
  public OwnerWindow getContext() {
    return window.getUiContext();
  }

  @NotNull
  @Override
  public BranchDelegate getHistoryModel() {
    return runner;
  }

  /** The window's services for the operations that fetch and update submodules. */
  private final class Operations implements OperationContext, OperationState {
    @NotNull
    @Override
    public ClientFactory getWindow() {
      return app.getSettings();
    }

    @NotNull
    @Override
    public OwnerWindow getCallback() {
      return getContext();
    }

    @NotNull
    @Override
    public RepositoryLocator getLocation() {
      throw new UnsupportedOperationException("The project window has no repository list whose repository could be located.");
    }

    @NotNull
    @Override
    public OperationState getState() {
      return this;
    }
  }

  /** A fetched submodule needs nothing more from the project window than the refresh that follows each operation. */
  @Override
  public void onContinue(@NotNull Location submodule, @NotNull FilePath path) {
  }

  private void refresh() {
    GuiTheme.executeLater(() -> {
      if (!window.getShell().isDisposed()) {
        content.refresh();
      }
    });
  }

  /** Opens the Git repository that an operation works on. */
  private final class Target implements RepositoryRef, CommandFactoryProvider {
    @NotNull
    @Override
    public RepositoryView openView(@NotNull Location location) {
      return app.getGitServices().getRepositories().open(location, 0, getContext());
    }

    @Override
    public CommandFactory2 create(Location repository) throws AppException {
      return app.getHgServices().createFactory(repository, 0, getContext());
    }
  }

  /** Runs the operations of the actions off the UI thread, their commands' output in a task of the Output view; their results and failures shown in the window, which is refreshed then. */
  private final class Runner implements BranchDelegate {
    private final Target target = new Target();

    private void start(@Nullable String title, @NotNull Job job) {
      final String errorTitle = title != null ? title : window.getShell().getText();
      window.getStatusPanel().setBusy(true);
      app.getSettings().submit(() -> {
        final TaskResult task = title != null ? window.getOutputPanel().createTask(new TaskInfo(title)) : TaskResult.NONE;
        final OutputHandler handler = task.getTask().getOutputHandler();
        boolean success = false;
        try {
          final ActionListener result = job.run(new OutputSink() {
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
          });
          success = true;
          if (result != null) {
            GuiTheme.executeLater(() -> result.apply(getContext()));
          }
        } catch (Exception e) {
          Dialogs.showError(errorTitle, String.valueOf(e.getMessage()), e instanceof AppException ? ((AppException) e).getDetail() : null, true, getContext());
        } finally {
          task.finish(null, success);
          window.getStatusPanel().setBusy(false);
          refresh();
        }
      });
    }

    @Override
    public void accept(Operation operation) {
      start(null, output -> operation.execute(FailureHandler.NONE, CancellationChecker.DEFAULT));
    }

    @Override
    public void addListener(OperationBase operation) {
      accept(operation);
    }

    @Override
    public void setFactory(CommandFactory factory) {
      start(null, output -> factory.runCommand(target, FailureHandler.NONE, CancellationChecker.DEFAULT, getContext()));
    }

    @Override
    public void register(CommandProvider provider, TaskInfo request) {
      start(request.getTitle(), output -> provider.execute(target, output, (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT));
    }
  }

  private interface Job {
    @Nullable
    ActionListener run(@NotNull OutputSink output) throws Exception;
  }
}

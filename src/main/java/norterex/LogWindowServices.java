/*
 * Implements LogWindowContext with its nested Menus, Options, Opener and Views roles, plus
 * FilterState and ChangeListener6, in one object, so getMenus, getOptions, getFilterState,
 * getWindowOpener, getFileChecker and getSelection all return this. Values that belong to the
 * window (root location, workspace preferences, short date format, action context, file view and a
 * dialog factory) are held here, while most other calls forward unchanged to the application
 * context. The only mutable state is the last location passed to onEvent.
 */
package norterex;

import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.DialogFactory;

/** The services of one Git log window for its actions: the application's Git services and what belongs to the window (its settings, date format, file view). */
final class LogWindowServices implements LogWindowContext, LogWindowContext.Menus, LogWindowContext.Options, LogWindowContext.Opener, LogWindowContext.Views,
    FilterState, ChangeListener6 {
  @NotNull
  private final AppContext2 app;
  @NotNull
  private final Location root;
  @NotNull
  private final PreferenceStore workspace;
  @NotNull
  private final DateFormat dateFormat;
  @NotNull
  private final LogActionContext actions;
  @NotNull
  private final DiffView fileView;
  /**
   * One dialog factory per window, created with the services and returned by every getCurrent
   * call.
   */
  @NotNull
  private final DialogFactory dialogs = new DialogFactory();
  /**
   * Null until onEvent first runs; then the most recent location.
   */
  @Nullable
  private Location forwarded;

  LogWindowServices(@NotNull AppContext2 app, @NotNull Location root, @NotNull PreferenceStore workspace, @NotNull DateFormat dateFormat,
                    @NotNull LogActionContext actions, @NotNull DiffView fileView) {
    this.app = app;
    this.root = root;
    this.workspace = workspace;
    this.dateFormat = dateFormat;
    this.actions = actions;
    this.fileView = fileView;
  }

  @NotNull
  @Override
  public RepositoryView getRepository() {
    // Asks the repository accessor to open the root on every call instead of keeping a view.
    return app.getRepositories().open(root, 0, actions.getContext());
  }

  @NotNull
  @Override
  public PreferenceStore getWorkspace() {
    return workspace;
  }

  @NotNull
  @Override
  public Menus getMenus() {
    return this;
  }

  @NotNull
  @Override
  public UpdateSettings getExitHandler() {
    // The exit handler is the window registry's settings.
    return app.getIndex().getSettings();
  }

  @NotNull
  @Override
  public Options getOptions() {
    return this;
  }

  @NotNull
  @Override
  public DialogFactory getCurrent() {
    return dialogs;
  }

  @NotNull
  @Override
  public FilterState getFilterState() {
    return this;
  }

  @NotNull
  @Override
  public CommentFormatter getFilter() {
    // Each call to the formatter returns the window's short date format.
    return () -> dateFormat;
  }

  @NotNull
  @Override
  public ChangeOperation getBranchKit() {
    // getBranchKit and getDiffKit both return the application's diff kit.
    return app.getDiffKit();
  }

  @NotNull
  @Override
  public Opener getWindowOpener() {
    return this;
  }

  @NotNull
  @Override
  public ContentComponent getAction() {
    // A new action on each call.
    return new ContentComponent("Open Working Tree") {
      @Override
      protected void execute() {
        // Selecting the project window for the root's path is submitted to the scheduler, not done
        // on the calling thread.
        app.getScheduler().submit(() -> getApplication().getProjectWindows().select(root.getFile().getPath()));
      }
    };
  }

  @NotNull
  @Override
  public Views getFileChecker() {
    return this;
  }

  @NotNull
  @Override
  public DiffView getTreeChecker() {
    return fileView;
  }

  /** A pull's fetch needs nothing more from the log window than the reload that follows each operation. */
  @Override
  public void onContinue(@NotNull Location submodule, @NotNull FilePath path) {
  }

  @Override
  public boolean confirmForce(@NotNull String commandName, @NotNull AppException failure, @NotNull OwnerWindow window) {
    // Force confirmations go to the application's callback with the given window.
    return app.getCallback().confirmForce(commandName, failure, window);
  }

  @NotNull
  @Override
  public PathChangeNotifier getSettingsNotifier() {
    return app.getSettingsNotifier();
  }

  /** The repository whose output the window forwards, as last told. */
  @Override
  public void onEvent(Location location) {
    forwarded = location;
  }

  @NotNull
  @Override
  public ChangeListener6 getSelection() {
    return this;
  }

  @NotNull
  @Override
  public Applicable getPushHandler() {
    // The push handler is the window's action context.
    return actions;
  }

  /**
   * From here on every getter forwards to the application context without window-specific changes.
   */
  @NotNull
  @Override
  public LogService getLogService() {
    return app.getLogService();
  }

  @NotNull
  @Override
  public WindowRegistry getIndex() {
    return app.getIndex();
  }

  @NotNull
  @Override
  public AppContext getApplication() {
    return app.getApplication();
  }

  @NotNull
  @Override
  public RepositoryAccessor getRepositories() {
    return app.getRepositories();
  }

  @NotNull
  @Override
  public FileViewHandler getBlameService() {
    return app.getBlameService();
  }

  @NotNull
  @Override
  public GitConfigAccess getFSProvider() {
    return app.getFSProvider();
  }

  @NotNull
  @Override
  public ClientFactory getHost() {
    return app.getHost();
  }

  @NotNull
  @Override
  public ClientFactory getCommitSource() {
    return app.getCommitSource();
  }

  @NotNull
  @Override
  public ViewContext getConfiguration() {
    return app.getConfiguration();
  }

  @NotNull
  @Override
  public ActionRegistry getActionRegistry() {
    return app.getActionRegistry();
  }

  @NotNull
  @Override
  public MainMenus getMainMenus() {
    return app.getMainMenus();
  }

  @NotNull
  @Override
  public ToolbarBuilder getToolbarBuilder() {
    return app.getToolbarBuilder();
  }

  @NotNull
  @Override
  public CompareFactory getCompareFactory() {
    return app.getCompareFactory();
  }

  @NotNull
  @Override
  public ChangeOperation getDiffKit() {
    return app.getDiffKit();
  }

  @NotNull
  @Override
  public CommentEditContext getSelection2() {
    return app.getSelection2();
  }

  @NotNull
  @Override
  public HostingProviders getSelectionStore() {
    return app.getSelectionStore();
  }

  @NotNull
  @Override
  public RootSettingsLookup getSettingsStore() {
    return app.getSettingsStore();
  }

  @NotNull
  @Override
  public ProgressCallback getCallback() {
    return app.getCallback();
  }

  @NotNull
  @Override
  public ClientFactory getScheduler() {
    return app.getScheduler();
  }
}

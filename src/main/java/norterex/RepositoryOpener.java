/*
 * Opens a repository into the project list. It first checks that a Git or Mercurial executable is
 * available, then shows the open dialog and, once the dialog finishes, adds the chosen directory
 * to a project. When the dialog asks for it, an init command runs first and gets a callback
 * object. There are three entry points: a Git tab, a Mercurial tab, or no tab and no project. The
 * result either appends the directory to the tab's existing project or adds the dialog's chosen
 * project to the list if it is missing, then filters the view to the directory. The static methods
 * let other package classes reach the private finishOpen and addRepository.
 */
package norterex;

import java.io.File;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public final class RepositoryOpener implements OpenRepositoryHandler, RepositoryListener {

  private final ExecutableManager repositoryService;
  private final DirectoryHolder context;
  /**
   * Serves as the project collection that the dialog shows and that addRepository adds to.
   */
  final ProjectList eventBus;
  private final ProjectSelectionHandler clientFactory;
  private final Formatter settings;

  public RepositoryOpener(@NotNull ExecutableManager repositoryService, @NotNull DirectoryHolder context, @NotNull ProjectList eventBus,
                          @NotNull ProjectSelectionHandler clientFactory, @NotNull Formatter settings) {

    this.repositoryService = repositoryService;
    this.context = context;
    this.eventBus = eventBus;
    this.clientFactory = clientFactory;
    this.settings = settings;
  }

  public void openFromEntry(@NotNull GitTabPage entry, @NotNull GitProjectSelection loginHandler) {
    // An empty selection yields a null node, which leads to the same path as opening without a
    // target project.
    GitProject repository = loginHandler.isEmpty() ? null : loginHandler.getProject();
    openRepository(entry.getTab(), repository, false, entry.getOwnerWindow());
  }

  public void handle(@NotNull HgTabPage repository) {
    HgProject project = repository.isEmpty() ? null : repository.getProject();
    openRepository(repository.getTab(), project, true, repository.getOwnerWindow());
  }

  public void openDirectory(@NotNull OwnerWindow window) {
    openRepository(null, null, false, window);
  }

  /**
   * localTab and node may both be null. Whether the tab's page is a Mercurial page becomes the
   * dialog's initialize flag.
   */
  private void openRepository(ProjectViewTab localTab, ProjectNode node, boolean hgDetected, @NotNull OwnerWindow window) {
    AbstractTabPage tabPage = localTab!=null ? localTab.createContext() : null;
    GitRunnerSupplier gStore = repositoryService.getGitSettings(window);
    ExecutableProvider hgStore = repositoryService.getHgSettings(window);

    GitRunner gitExec = gStore.getRunner();
    HgExecutable hgExec = hgStore.getExecutable();
    // The dialog is skipped only when neither executable is available; either one is enough.
    if (!gitExec.isAvailable() && !hgExec.isAvailable()) {
      repositoryService.reportMissingExecutables(OpenRepositoryDialog.getTitle(), window);
      return;
    }

    OpenRepositoryDialog dialog = new OpenRepositoryDialog(node, tabPage instanceof HgTabPage,
        gitExec, hgExec, eventBus, context, settings, window);
    dialog.open(new CallbackTask(this, localTab, node, tabPage, gStore, dialog));
  }

  /**
   * Reads the dialog's results. file is null when no init is needed, and otherwise names the
   * directory to initialize.
   */
  private void finishOpen(ProjectViewTab localTab, ProjectNode node, AbstractTabPage tabPage, GitRunnerSupplier gStore, OpenRepositoryDialog dialog) {
    boolean newRepository = dialog.isNewRepository();
    File directory = dialog.getSelectedDirectory();
    File file = dialog.getSelectedFile();

    // A target project plus the new-repository choice adds the directory to that node, ignoring
    // the project picked in the dialog.
    if (node!=null && newRepository) {
      initAndOpen(node, tabPage, gStore, directory, file);
      return;
    }

    final ProjectNode selection = (ProjectNode) Assertions.notNull(dialog.getSelectedRepository());
    // The root path is appended before any init runs, for both Git and Mercurial projects.
    selection.setRootPaths(PathList.append(selection.getRootPaths(), directory));
    SetFilter filter;

    if (selection instanceof HgProject) {
      HgProject hgNode = (HgProject) selection;
      // Finds the view node for the project within the given tab and creates its page, whose model
      // is the filter later narrowed to the directory.
      HgTabPage hgPage = (HgTabPage) clientFactory.findNode(hgNode, localTab).createContext();
      filter = hgPage.getModel();

      // When an init is needed the method returns here, leaving the remaining work to the callback
      // passed to the command.
      if (file!=null) {
        hgPage.getContext().getRunner().run(new HgInitCommand(
          file, new FileRefreshCallback(this, directory, hgNode, filter)), new TaskInfo("Init"));
        return;
      }

    } else {
      GitProject gitNode = (GitProject) selection;

      GitTabPage gitPage = (GitTabPage) clientFactory.findNode(gitNode, localTab).createContext();
      filter = gitPage.getModel();

      if (file!=null) {
        gitPage.getContext().getRunner().run(new GitInitCommand(
          file, gStore, new FileUpdateCallback(this, directory, gitNode, filter)), new TaskInfo("Init"));
        return;
      }
    }

    // No init is needed: the project is added if absent and filtered at once.
    addRepository(directory, selection, eventBus, filter);
  }

  /**
   * Calls getModel on tabPage, so it must be non-null; node is non-null only when the open started
   * from a tab.
   */
  private void initAndOpen(ProjectNode node, AbstractTabPage tabPage, GitRunnerSupplier gStore, File directory, File file) {
    SetFilter filter = tabPage.getModel();

    PathList rootPaths = node.getRootPaths();
    PathList resultRootPaths = PathList.append(rootPaths, directory);
    // With an init file, the extended root paths go to the callback instead of the node. Without
    // one, the node is updated and filtered here.
    if (file!=null) {
      FileDeleteCallback callback =
        new FileDeleteCallback(this, node, resultRootPaths, filter, directory);

      // The type of the tab page, not the dialog, decides which init command runs.
      if (tabPage instanceof HgTabPage) {
        HgTabPage hgPage = (HgTabPage)tabPage;
        hgPage.getContext().getRunner().run(new HgInitCommand(
          file, callback), new TaskInfo("Init"));
      } else {
        GitTabPage gitPage = (GitTabPage)tabPage;
        gitPage.getContext().getRunner().run(new GitInitCommand(
          file, gStore, callback), new TaskInfo("Init"));
      }
    } else {
      node.setRootPaths(PathList.append(rootPaths, directory));
      filter.filter(Collections.singleton(directory));
    }
  }

  /**
   * Repeated opens of the same node do not add a duplicate, and the view is narrowed to the
   * directory in both cases.
   */
  private void addRepository(File directory, ProjectNode node, ProjectCollection options, SetFilter filter) {
    if (!options.getProjects().contains(node)) {
      options.addProject(node);
    }
    filter.filter(Collections.singleton(directory));
  }

  static void finishOpen(RepositoryOpener owner, ProjectViewTab localTab, ProjectNode node, AbstractTabPage tabPage, GitRunnerSupplier gStore, OpenRepositoryDialog dialog) {
    owner.finishOpen(localTab, node, tabPage, gStore, dialog);
  }

  static void addRepository(RepositoryOpener owner, File directory, ProjectNode node, SetFilter filter) {
    owner.addRepository(directory, node, owner.eventBus, filter);
  }

}

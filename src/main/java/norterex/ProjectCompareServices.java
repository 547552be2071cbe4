/*
 * Opens the Index Editor and Conflict Solver for the one selected file. The Index Editor reads the
 * file's stage-0 index blob and its HEAD version into temp files and opens the editor service.
 * When the editor removes its listener, the saved temp file is compared with the staged bytes and,
 * if they differ, hashed as a blob and written into the index with the old mode before the content
 * refreshes. The Git Conflict Solver exports the ours and theirs stages; without a Git root, a
 * Mercurial file's working parent and merged changeset are exported instead. One instance serves
 * as every host interface the tools need and keeps root, path and index state per opened file,
 * which is why registerActions creates a fresh instance for each open.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.hg.core.Nodeid;

import com.miratra.richtext.gui.GuiTheme;

/** The services the first-commit compare tools call in the project window: its Index Editor (IndexEditorService), whose saved index version is written into the index once it closes, and its Conflict Solver (a Mercurial file's through ConflictMergeTool). */
final class ProjectCompareServices implements ServiceHost, ContentProvider, FileSystemService, FileNodeFactory, EditorConfig, ProjectLocation, PathChangeNotifier {
  private final AppContext app;
  /**
   * Runs after a changed index version is staged and after each Runner job, so the window reflects
   * the change.
   */
  private final Runnable onStaged;
  private final CompareConfiguration configuration = new CompareConfiguration(new CompareSettings(), new ConflictSolverSettings());
  @Nullable
  private File root;
  @Nullable
  private FilePath path;
  @Nullable
  private File indexFile;
  /**
   * The bytes last known in the index; stageSaved compares the saved file with them and replaces
   * them after staging.
   */
  private byte[] indexContent;
  private FileMode indexMode;

  ProjectCompareServices(@NotNull AppContext app, @NotNull Runnable onStaged) {
    this.app = app;
    this.onStaged = onStaged;
  }

  /** Local > Index Editor and Query > Conflict Solver on the file selected in content. */
  static void registerActions(@NotNull ActionRegistry actions, @NotNull AppContext app, @NotNull RepositoryContent content, @NotNull OwnerWindow owner) {
    actions.register(new FileTool(content, owner, "Index Editor") {
      @Override
      public boolean isEnabled() {
        // The superclass check comes first, so get(0) runs only with exactly one selected file;
        // the action is enabled only when that file's directory lies in a Git repository.
        return super.isEnabled() && Repository4.findRepositoryRoot(content.getSelectedFiles().get(0).getParentFile(), FS.DETECTED) != null;
      }

      @Override
      protected void open(@NotNull File file) throws AppException {
        new ProjectCompareServices(app, content::refresh).open(file, owner);
      }
    }, ActionIds.indexEditor);
    actions.register(new FileTool(content, owner, ConflictTexts.getLabel()) {
      @Override
      protected void open(@NotNull File file) throws AppException {
        new ProjectCompareServices(app, content::refresh).openConflictSolver(file, owner);
      }
    }, ActionIds.conflictSolver);
  }

  /** Shows the index editor for file: its working tree version beside its index version, which can be edited and saved. */
  void open(@NotNull File file, @NotNull OwnerWindow owner) throws AppException {
    root = Repository4.findRepositoryRoot(file.getParentFile(), FS.DETECTED);
    if (root == null) {
      throw new AppException("'" + file + "' is not located in a Git repository.");
    }
    path = FilePaths.of(root, file);
    final RepositoryFile entry = new RepositoryFile(new FileLocation(root), path);
    try (Repository repository = Repository4.open(root, null, FS.DETECTED)) {
      final DirCacheEntry staged = repository.readDirCache().getEntry(path.getPath());
      // A null entry means the file is untracked, and a nonzero stage means it is in conflict;
      // both are refused.
      if (staged == null || staged.getStage() != DirCacheEntry.STAGE_0) {
        throw new AppException("'" + path + "' has no index version to edit.", "Only files which are tracked and not in conflict can be edited in the Index Editor.");
      }
      // The original bytes are kept for the comparison in stageSaved.
      indexContent = repository.open(staged.getObjectId()).getBytes();
      indexMode = staged.getFileMode();
      // The temp files keep the file's extension.
      indexFile = TempDirectories.createTempFile("index", "", path.getExtension());
      Files.write(indexFile.toPath(), indexContent);
      final File headFile = TempDirectories.createTempFile("head", "", path.getExtension());
      // The HEAD version is empty when there is no commit yet or HEAD lacks the path.
      Files.write(headFile.toPath(), readHead(repository, path));
      final IndexEditorService service = createService();
      service.openIndexEditor(entry, headFile, file, indexFile, EncodedText.fromRepository(entry, true, false), EncodedText.fromRepository(entry, true, false),
                              EncodedText.fromRepository(entry, true, true), IndexEditorOptions.COMPARE_WITH_WORKING_TREE).apply(owner);
    } catch (IOException e) {
      throw new AppException("Could not read the index version of '" + path + "': " + e.getMessage(), e);
    }
  }

  /** Shows the conflict solver for file in conflict: its own side as the result beside the merged-in side; saving the result stages nothing, Resolve does. */
  void openConflictSolver(@NotNull File file, @NotNull OwnerWindow owner) throws AppException {
    root = Repository4.findRepositoryRoot(file.getParentFile(), FS.DETECTED);
    if (root == null) {
      openHgConflictSolver(file, owner);
      return;
    }
    path = FilePaths.of(root, file);
    final RepositoryFile entry = new RepositoryFile(new FileLocation(root), path);
    try (Repository repository = Repository4.open(root, null, FS.DETECTED)) {
      final DirCache cache = repository.readDirCache();
      final int first = cache.findEntry(path.getPath());
      File ours = null;
      File theirs = null;
      // The entries of one path sit next to each other, ordered by stage. findEntry gives a
      // negative index for a missing path, and then i >= 0 stops the loop before nextEntry is
      // called; nextEntry(first) is the index just past the path's entries.
      for (int i = first; i >= 0 && i < cache.nextEntry(first); i++) {
        final DirCacheEntry stage = cache.getEntry(i);
        // The base stage is skipped; only ours and theirs are exported.
        if (stage.getStage() == DirCacheEntry.STAGE_2 || stage.getStage() == DirCacheEntry.STAGE_3) {
          final File side = TempDirectories.createTempFile(stage.getStage() == DirCacheEntry.STAGE_2 ? "ours" : "theirs", "", path.getExtension());
          Files.write(side.toPath(), repository.open(stage.getObjectId()).getBytes());
          if (stage.getStage() == DirCacheEntry.STAGE_2) {
            ours = side;
          } else {
            theirs = side;
          }
        }
      }
      // Both sides are required, so a path that has only one of the two stages is reported as not
      // in conflict.
      if (ours == null || theirs == null) {
        throw new AppException("'" + path + "' is not in conflict.", "The Conflict Solver resolves files which both merged sides changed.");
      }
      final IndexEditorService service = createService();
      new ConflictSolverFrame(new CompareSide(ours, "Ours (HEAD)"), new CompareSide(theirs, "Theirs (MERGE_HEAD)"), file, service.createConflictSolver(entry, runner(owner)),
                              onStaged, app).show();
    } catch (IOException e) {
      throw new AppException("Could not read the sides of '" + path + "': " + e.getMessage(), e);
    }
  }

  // a Mercurial file of a merge: its state in the working copy's first parent as the result beside its state in the merged changeset; the first-commit ConflictResolver marks it resolved
  private void openHgConflictSolver(@NotNull File file, @NotNull OwnerWindow owner) throws AppException {
    // Reached only when the file is not in a Git repository.
    root = AppConstants.findHgRoot(file.getParentFile());
    if (root == null) {
      throw new AppException("'" + file + "' is not located in a repository.");
    }
    path = FilePaths.of(root, file);
    final Location location = new FileLocation(root);
    final CommandFactory2 factory = app.getHgServices().createFactory(location, 0, owner);
    try {
      // The second working-copy parent is the merged changeset; when it is null or the null node,
      // no merge is in progress.
      final Nodeid merged = factory.getSession().getRepository().getWorkingCopyParents().second();
      if (merged == null || merged.isNull()) {
        throw new AppException("'" + path + "' is not in conflict.", "The Conflict Solver resolves files which both merged sides changed.");
      }
      // The first parent is read through the session head.
      final ObjectId2 parent = factory.getSession().getHead();
      final File ours = RevisionFileOperation.exportRevisionFile(path, new TypedObjectId(parent, RevisionType.CHANGESET), factory);
      final File theirs = RevisionFileOperation.exportRevisionFile(path, new TypedObjectId(NodeIds.fromNodeid(merged), RevisionType.CHANGESET), factory);
      final MergeToolContext merge = new HgMergeContext(RepositoryInfo.ofMercurialMerge(root, parent.getValue(), NodeIds.fromNodeid(merged).getValue()));
      final ConflictMergeTool tool = new ConflictMergeTool(merge, this, this, this, this, app.getIndex().getSettings(), new RepositoryTextLoader(), new DiffOptions(),
                                                           () -> app.getSettings(), this, app.getSettingsManager().getTools());
      new ConflictSolverFrame(new CompareSide(ours, "Ours (working copy parent)"), new CompareSide(theirs, "Theirs (merged changeset)"), file,
                              tool.createConflictSolver(new RepositoryFile(location, path), runner(owner)),
                              onStaged, app).show();
    } finally {
      // The factory is closed once the frame has been shown or the method throws; the solver keeps
      // its own runner for later operations.
      factory.close();
    }
  }

  // runs the operations of the compare tools on Mercurial repositories
  @NotNull
  private Runner runner(@NotNull OwnerWindow owner) {
    // Every Mercurial operation the tools start through this runner opens its factory at priority
    // 0.
    return new Runner(location -> app.getHgServices().createFactory(location, 0, owner), owner);
  }

  @NotNull
  private IndexEditorService createService() {
    return new IndexEditorService(this, this, this, this, this, app.getIndex().getSettings(), new RepositoryTextLoader(), new DiffOptions(), () -> app.getSettings(), this,
                                  app.getSettingsManager().getTools());
  }

  @NotNull
  private static byte[] readHead(@NotNull Repository repository, @NotNull FilePath path) throws IOException {
    final ObjectId head = repository.resolve(Constants.HEAD);
    if (head == null) {
      return new byte[0];
    }
    // TreeWalk.forPath returns null when HEAD's tree has no such path, which gives empty bytes.
    try (RevWalk walk = new RevWalk(repository); TreeWalk tree = TreeWalk.forPath(repository, path.getPath(), walk.parseCommit(head).getTree())) {
      return tree != null ? repository.open(tree.getObjectId(0)).getBytes() : new byte[0];
    }
  }

  // the index version the editor saved goes into the index, with the mode the file had there
  private void stageSaved() throws IOException, AppException {
    // Requires indexFile, root and path from open; removeListener checks indexFile before calling.
    final byte[] saved = Files.readAllBytes(indexFile.toPath());
    // Unchanged content stages nothing and skips the refresh.
    if (java.util.Arrays.equals(saved, indexContent)) {
      return;
    }
    final Location location = new FileLocation(root);
    final GitRunner runner = new GitRunner(app.getSettingsManager().getSettings().getGitSettings().getExecutable(), app.getSettings(), NullScriptRunner.instance,
                                           GitRunnerListener.DEFAULT);
    final ObjectId2 blob = new HashObjectOperation(location, runner).hashObject(path, new ByteArrayInputStream(saved), false, true);
    // The index entry is pointed at the new blob with the mode the file had, so an executable file
    // stays executable.
    new UpdateIndexCommand(location, runner).updateIndexCacheInfo(path, indexMode, blob, OutputHandler.QUIET);
    // Updated so that the next stageSaved compares with what is now staged instead of staging the
    // same content again.
    indexContent = saved;
    onStaged.run();
  }

  @NotNull
  @Override
  public CompareConfiguration getConfiguration() {
    return configuration;
  }

  @NotNull
  @Override
  public ClientFactory getResourceSource() {
    return app.getSettings();
  }

  @NotNull
  @Override
  public NotificationCenter getResourceTarget() {
    return app.getNotifications();
  }

  @NotNull
  @Override
  public ProjectLocation getProjectLocation() {
    return this;
  }

  @Nullable
  @Override
  public File getFile() {
    // The .git directory under the root, or null before an open method has run.
    return root != null ? new File(root, ".git") : null;
  }

  @Override
  public ContentModel getContent() {
    return new ContentModel() { };
  }

  @Override
  public ContentSource getContentSource() {
    return new ContentSource() { };
  }

  @NotNull
  @Override
  public FS getFileSystem() {
    return FS.DETECTED;
  }

  @NotNull
  @Override
  public DiffOptions getTextSettings() {
    return new DiffOptions();
  }

  @NotNull
  @Override
  public DiffViewOptions getDisplaySettings() {
    return new DiffViewOptions(false);
  }

  @Override
  public void addListener(String path, PathChangeListener listener) {
    app.getSettingsManager().getListeners().addListener(path, listener);
  }

  /** The editor stops listening when it closes: then what it saved is staged. */
  @Override
  public void removeListener(PathChangeListener listener) {
    app.getSettingsManager().getListeners().removeListener(listener);
    // A Conflict Solver instance never sets indexFile, so only the Index Editor stages here.
    if (indexFile == null) {
      return;
    }
    try {
      stageSaved();
    } catch (IOException | AppException e) {
      // Shown without an owner window.
      Dialogs.showError("Index Editor", "Could not write the index version of '" + path + "'.", e.getMessage(), true, null);
    }
  }

  @Override
  public void notifyChanged(String pathFrom, String... pathsTo) {
    app.getSettingsManager().getListeners().notifyChanged(pathFrom, pathsTo);
  }

  /** What ConflictMergeTool reads of the window for a Mercurial merge: the compare settings, executor and notifications, the merge's repository. */
  private final class HgMergeContext implements MergeToolContext {
    private final RepositoryInfo repository;

    HgMergeContext(@NotNull RepositoryInfo repository) {
      this.repository = repository;
    }

    @NotNull
    @Override
    public CompareSettings getFileSystem() {
      // Both settings come from this instance's shared configuration.
      return configuration.getPrimarySettings();
    }

    @NotNull
    @Override
    public ConflictSolverSettings getSettings() {
      return configuration.getSecondarySettings();
    }

    @NotNull
    @Override
    public ClientFactory getScheduler() {
      return app.getSettings();
    }

    @NotNull
    @Override
    public NotificationCenter getNotifier() {
      return app.getNotifications();
    }

    @NotNull
    @Override
    public RepositoryInfo getRepositoryInfo() {
      return repository;
    }
  }

  /** Runs the operations the compare tools start (marking a Mercurial file resolved) off the UI thread; a failure is shown, the window refreshed after. */
  private final class Runner implements CommandRegistry {
    private final CommandFactoryProvider target;
    private final OwnerWindow owner;

    Runner(@NotNull CommandFactoryProvider target, @NotNull OwnerWindow owner) {
      this.target = target;
      this.owner = owner;
    }

    private void start(@NotNull java.util.concurrent.Callable<ActionListener> job) {
      // The job runs on the application's executor; a returned listener is applied on the UI
      // thread.
      app.getSettings().submit(() -> {
        try {
          final ActionListener result = job.call();
          if (result != null) {
            GuiTheme.runInUi(() -> result.apply(owner));
          }
        } catch (Exception e) {
          // Any exception is shown on the UI thread, with the detail only for an AppException.
          GuiTheme.runInUi(() -> Dialogs.showError("Resolve", String.valueOf(e.getMessage()), e instanceof AppException ? ((AppException) e).getDetail() : null, true, owner));
        } finally {
          // The refresh runs on the UI thread whether the job succeeded or failed.
          GuiTheme.runInUi(onStaged);
        }
      });
    }

    @Override
    public void accept(Operation operation) {
      start(() -> operation.execute(FailureHandler.NONE, CancellationChecker.DEFAULT));
    }

    @Override
    public void addListener(OperationBase operation) {
      // Registering a listener just runs the operation.
      accept(operation);
    }

    @Override
    public void setFactory(CommandFactory factory) {
      start(() -> factory.runCommand(target, FailureHandler.NONE, CancellationChecker.DEFAULT, owner));
    }

    @Override
    public void register(CommandProvider provider, TaskInfo request) {
      // The provider gets the factory provider, no output and an empty callback.
      start(() -> provider.execute(target, OutputSink.NONE, (file, mode, success) -> { }, FailureHandler.NONE, CancellationChecker.DEFAULT));
    }
  }

  private abstract static class FileTool extends ContentComponent {
    private final RepositoryContent content;
    private final OwnerWindow owner;

    FileTool(@NotNull RepositoryContent content, @NotNull OwnerWindow owner, @NotNull String text) {
      super(text);
      this.content = content;
      this.owner = owner;
    }

    protected abstract void open(@NotNull File file) throws AppException;

    @Override
    public boolean isEnabled() {
      // Exactly one selection, and it must be a regular file.
      return content.getSelectedFiles().size() == 1 && content.getSelectedFiles().get(0).isFile();
    }

    @Override
    protected void execute() {
      try {
        open(content.getSelectedFiles().get(0));
      } catch (AppException e) {
        // Only an AppException is shown, titled with the tool's label; other exceptions propagate.
        Dialogs.showError(getText(), e.getMessage(), e.getDetail(), true, owner);
      }
    }
  }
}

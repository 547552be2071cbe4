/*
 * Base for compare services that keeps fifteen collaborators passed to the constructor. All of
 * them except the content loader are exposed to subclasses as protected final fields. Its two
 * ContentLoader methods are final and delegate straight to the private loader, so subclasses
 * cannot change how text formats or revisions are loaded. Subclasses supply a conflict solver per
 * file and the compare title.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Opens the compare and merge tools for repository files; it reads their content through the given loader. */
public abstract class AbstractCompareService implements ContentLoader {
  @NotNull
  protected final ContentProvider contentProvider;
  @NotNull
  protected final FileSystemService fileSystem;
  @NotNull
  protected final ConflictMarkerDetector markers;
  @NotNull
  protected final PathChangeNotifier notifier;
  @NotNull
  protected final FileNodeFactory nodeFactory;
  @NotNull
  protected final UpdateSettings updateSettings;
  /**
   * Private, so subclasses reach loading only through the final delegating methods below.
   */
  @NotNull
  private final ContentLoader contentLoader;
  @NotNull
  protected final DiffOptions diffOptions;
  @NotNull
  protected final CompareSettings compareSettings;
  @NotNull
  protected final ConflictSolverSettings solverSettings;
  @NotNull
  protected final ToolLookup tools;
  @NotNull
  protected final ClientFactory executor;
  @NotNull
  protected final NotificationCenter notifications;
  @NotNull
  protected final EditorConfig editorConfig;
  @NotNull
  protected final ConfigStore2 configStore;

  protected AbstractCompareService(@NotNull ContentProvider contentProvider, @NotNull FileSystemService fileSystem, @NotNull ConflictMarkerDetector markers,
                                   @NotNull PathChangeNotifier notifier, @NotNull FileNodeFactory nodeFactory, @NotNull UpdateSettings updateSettings,
                                   @NotNull ContentLoader contentLoader, @NotNull DiffOptions diffOptions, @NotNull CompareSettings compareSettings,
                                   @NotNull ConflictSolverSettings solverSettings, @NotNull ToolLookup tools, @NotNull ClientFactory executor,
                                   @NotNull NotificationCenter notifications, @NotNull EditorConfig editorConfig, @NotNull ConfigStore2 configStore) {
    this.contentProvider = contentProvider;
    this.fileSystem = fileSystem;
    this.markers = markers;
    this.notifier = notifier;
    this.nodeFactory = nodeFactory;
    this.updateSettings = updateSettings;
    this.contentLoader = contentLoader;
    this.diffOptions = diffOptions;
    this.compareSettings = compareSettings;
    this.solverSettings = solverSettings;
    this.tools = tools;
    this.executor = executor;
    this.notifications = notifications;
    this.editorConfig = editorConfig;
    this.configStore = configStore;
  }

  protected abstract ConflictSolver createConflictSolver(RepositoryEntry2 file, CommandRegistry commandRegistry);

  protected abstract String getCompareTitle();

  @Override
  @NotNull
  public final TextFormat loadTextFormat(@NotNull RepositoryEntry2 file, boolean fromIndex) throws AppException {
    return contentLoader.loadTextFormat(file, fromIndex);
  }

  @Override
  public final LoadedContent load(@NotNull RepositoryEntry2 revision, boolean faultOnMissing) {
    return contentLoader.load(revision, faultOnMissing);
  }
}

/*
 * Action that refreshes the repositories touching a set of selected items. createOperation builds
 * a path-to-file index of all current repositories, registers a ModelLoadTask on each repository
 * whose tracked file paths overlap the items, and returns a RefreshExecution that later combines
 * the collected loads with reported changes. The package-visible fields modelContext, fileHandler
 * and resultHandler are what ModelLoadTask and RefreshExecution reach through their owner
 * reference.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefreshCommand extends OperationAction
{
  static final Logger2 LOG = LoggerFactory.createLogger("norterex.commands.refresh");

  final RefreshListener2 resultHandler;
  private final Object monitor;
  private final RefreshRootSource modelProvider;
  final RepositoryWatcher modelContext;
  final ItemHandler fileHandler;

  public RefreshCommand(OutputPanel owner, Callback callback, RefreshListener2 resultHandler, ProgressRunner progress, Object monitor, RefreshRootSource modelProvider, RepositoryWatcher modelContext, ItemHandler fileHandler)
  {
    super(progress, callback, owner);
    if (owner == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }

    if (callback == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }

    if (progress == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }

    this.resultHandler = resultHandler;
    if (monitor == null) {
      throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
    }

    if (modelProvider == null) {
      throw new IllegalArgumentException("Argument 5 for @NotNull parameter must not be null");
    }

    if (modelContext == null) {
      throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
    }

    if (fileHandler == null) {
      throw new IllegalArgumentException("Argument 7 for @NotNull parameter must not be null");
    }

    this.monitor = monitor;
    this.modelProvider = modelProvider;
    this.modelContext = modelContext;
    this.fileHandler = fileHandler;
  }

  @Override
  protected Object getInput()
  {
    return this.monitor;
  }

  @Override
  protected OperationRunner createOperation(Set items)
  {
    // Indexes files of every repository, not only the started ones, so RefreshExecution can map
    // any changed path back to its tracked files.
    ModelMap currentModels = indexByKey(this.modelProvider.getRepositories());
    // Shared by all ModelLoadTasks of this run; each writes its repository's change list into it
    // under the map's lock.
    ModelMap changedFiles = ModelMap.createEmpty();
    List startedModels = new ArrayList();

    for (RefreshRoot model : (List<RefreshRoot>) this.modelProvider.getRepositories())
    {
      Set itemPaths = new HashSet();
      for (TrackedFile file : (Set<TrackedFile>) model.getFiles()) {
        itemPaths.add(file.getPath());
      }

      // Example: with items {a}, a repository tracking {a, b} is started, while one tracking only
      // {c} is skipped.
      if (!CollectionUtils.containsAny(itemPaths, items)) {
        continue;
      }

      // RefreshExecution clears this handler again for each repository still watched.
      this.modelContext.setHandler(model, new ModelLoadTask(this, model, changedFiles));

      startedModels.add(model);
    }

    return new RefreshExecution(this, startedModels, changedFiles, currentModels);
  }

  /**
   * Keys each tracked file by its path; RefreshExecution reads a key back as a set of files.
   */
  private static ModelMap indexByKey(List list)
  {
    ModelMap result = ModelMap.create();
    for (RefreshRoot model : (List<RefreshRoot>) list)
    {
      for (TrackedFile file : new ArrayList<TrackedFile>(model.getFiles()))
        result.put(file.getPath(), file);
    }
    return result;
  }
}

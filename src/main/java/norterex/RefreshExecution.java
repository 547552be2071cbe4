/*
 * Finishes a refresh started by RefreshCommand. It first takes, for each started repository still
 * watched, the change list its ModelLoadTask stored, then adds entries for the tracked files
 * behind each changed path, and finally hands each collected repository's files to the file
 * handler and its entries to the result handler. A snapshot taken at the start is committed at the
 * end when one exists.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Set;

class RefreshExecution
  implements OperationRunner
{
  final List models;
  final ModelMap loaded;
  final ModelMap fileMap;
  final RefreshCommand owner;

  RefreshExecution(RefreshCommand command, List models, ModelMap loaded, ModelMap fileMap)
  {
    this.owner = command;
    this.models = models;
    this.loaded = loaded;
    this.fileMap = fileMap;
  }

  public void apply(ModelMap changes, CancellationChecker monitor) throws AppException
  {
    ChangeSnapshot snapshot = this.owner.modelContext.createSnapshot();

    ModelMap resultMap = ModelMap.createEmpty();

    for (RefreshRoot model : (List<RefreshRoot>) this.models)
    {
      // Repositories no longer watched are skipped and their loaded results dropped.
      if (!this.owner.modelContext.isWatching(model)) {
        RefreshCommand.LOG.debug("Model " + model.getName() + " not registered anymore; probably project has already been closed.");
      }
      else
      {
        this.owner.modelContext.clearHandler(model);

        synchronized (this.loaded)
        {
          // Read under the same lock the load tasks write with.
          resultMap.put(model, this.loaded.get(model));
        }
      }
    }

    for (File file : (Set<File>) changes.keySet())
    {
      for (TrackedFile data : (Set<TrackedFile>) fileMap.get(file))
      {
        RefreshRoot model = data.getFolder();
        // Each affected repository gets a default entry at the root revision, even if none of its
        // requests below qualifies.
        resultMap.put(model, new ChangeEntry(data.getRevisionAt(FilePath.ROOT), ChangeKind.DEFAULT));

        for (CommandRequest update : (Set<CommandRequest>) changes.get(file))
        {
          // A request adds its own entry when it is recursive, or whenever no snapshot was taken.
          if ((update.isRecursive()) || (snapshot == null))
            resultMap.put(model, new ChangeEntry(data.getRevisionAt(update.getTarget()), update.getNode()));
        }
      }
    }
    for (RefreshRoot model : (Set<RefreshRoot>) resultMap.keySet())
    {
      for (TrackedFile data : (Set<TrackedFile>) model.getFiles()) {
        this.owner.fileHandler.handle(data);
      }
      this.owner.resultHandler.refreshPaths(model, resultMap.get(model));
    }

    // Committed only after every handler has run.
    if (snapshot != null)
      snapshot.commit();
  }
}

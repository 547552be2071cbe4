/*
 * Registers repositories with a ChangeRegistry and routes their file events through one
 * HandlerSlot each, kept in the pending map. startWatching builds the slot around a ChangeNotifier
 * and registers it for the working tree, plus the admin directory when that lies outside it;
 * stopWatching unregisters the slot. setHandler and clearHandler swap the slot's override without
 * touching the registration.
 */
package norterex;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RepositoryWatcher
{
  private static final Logger2 log = LoggerFactory.getLogger("norterex.refresh");

  @NotNull
  private final Map<RefreshRoot, HandlerSlot> pending = new HashMap<>();

  @NotNull
  private final RefreshListener2 listener;

  @NotNull
  private final FilePath root;

  @NotNull
  private final ChangeRegistry watcher;

  public RepositoryWatcher(@NotNull RefreshListener2 listener, @NotNull FilePath root, @NotNull ChangeRegistry watcher)
  {
    this.listener = listener;
    this.root = root;
    this.watcher = watcher;
  }

  public final FilePath getRoot()
  {
    return root;
  }

  public synchronized void startWatching(@NotNull RefreshRoot repoInfo)
  {
    // A repository may be watched only once; stopWatching must come first.
    Assertions.check(!pending.containsKey(repoInfo));

    File adminDirectory = repoInfo.getLocation();
    File workingTree = repoInfo.getWorkingTree();

    File root;

    // The admin directory becomes the trigger only when it exists and findRelative relates it to
    // the working tree; otherwise the working tree itself is the trigger.
    if (adminDirectory != null && (ContentComparator.findRelative(adminDirectory, workingTree) != null))
    {
      root = adminDirectory;
    }
    else
    {
      log.warn("Using working tree root itself as trigger-directory (adminDirectory=" + adminDirectory + ";workingTreeRoot=" + workingTree + ")");
      root = workingTree;
    }

    // The ChangeNotifier gets this.root, the watcher's root path, as prefix for location events,
    // not the local trigger directory.
    HandlerSlot slot = new HandlerSlot(new ChangeNotifier(listener, repoInfo, this.root));
    pending.put(repoInfo, slot);
    watcher.register(slot, workingTree, new WorkingTreeDirTrigger(this, root));

    // Both registrations use the same slot, which unregister is later given.
    if (adminDirectory != null && (FilePaths.getRelativePath(workingTree, adminDirectory) == null))
    {
      // the admin directory is not below the working tree, so it is registered separately
      watcher.register(slot, adminDirectory, new AdminDirTrigger(this, adminDirectory));
    }
  }

  public synchronized void stopWatching(RefreshRoot repo)
  {
    HandlerSlot slot = pending.remove(repo);
    if (slot == null)
    {
      // not watched
      return;
    }
    watcher.unregister(slot);
  }

  public synchronized boolean isWatching(RefreshRoot repoInfo)
  {
    return pending.containsKey(repoInfo);
  }

  /**
   * Fails the check when the repository is not watched; the override lasts until clearHandler or
   * stopWatching.
   */
  public synchronized void setHandler(RefreshRoot repositoryFile, ChangeSource handler)
  {
    HandlerSlot slot = (HandlerSlot) Assertions.check(pending.get(repositoryFile));
    slot.overrideHandler = handler;
  }

  public synchronized void clearHandler(RefreshRoot repositoryFile)
  {
    HandlerSlot slot = (HandlerSlot) Assertions.check(pending.get(repositoryFile));
    slot.overrideHandler = null;
  }

  /**
   * Reads pending without this object's lock; a null snapshot is returned as is, otherwise the
   * slots are copied into a new set before being handed over.
   */
  public ChangeSnapshot createSnapshot()
  {
    ChangeSnapshot r = watcher.snapshot();
    if (r != null)
    {
      r.addHandlers(new HashSet<>(pending.values()));
    }
    return r;
  }

}

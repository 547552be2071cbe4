/*
 * Keeps one shared map from each repository root of the current working file set to that root's
 * map of per-directory details. The map is refilled on every update and passed whole to
 * updateFiles. UI refreshes trigger soft updates on the UI thread, and refreshAll triggers forced
 * ones. Both stop early when matchesOwner is false.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.miratra.richtext.gui.GuiTheme;
import org.jetbrains.annotations.NotNull;

/** Listens to the refreshes of the repositories of the current working file set and hands what they found, directory by directory, to updateFiles. */
abstract class ChangeUpdaterBase extends ProgressReporter {
  @NotNull
  private final UpdateHub context;
  /**
   * Filled under its own lock; keys are repository roots, and values are the directory-path maps
   * built by collect.
   */
  private final Map changes = new HashMap();

  protected abstract boolean matchesOwner();

  protected abstract void updateFiles(Map map, boolean force, boolean softUpdate, UpdateCallback callback);

  protected ChangeUpdaterBase(@NotNull UpdateHub context) {
    // The parent is given FailureHandler.NONE.
    super(FailureHandler.NONE);
    this.context = context;
  }

  @Override
  protected boolean shouldSkip() {
    return !matchesOwner();
  }

  @Override
  public void refreshUi() {
    super.refreshUi();
    GuiTheme.runInUi(() -> update(false));
  }

  public void refreshAll() {
    update(true);
  }

  private void update(boolean force) {
    if (shouldSkip()) {
      return;
    }
    // A current working file set is required here; it is cast to WorkingFileSet.
    final WorkingFileSet files = (WorkingFileSet) Assertions.notNull(context.getCurrent());
    synchronized (changes) {
      for (Object root : files.getRepositoryFiles()) {
        changes.put(root, collect((LocalRefreshRoot) root));
      }
    }
    // Runs outside the lock and hands over the shared map itself; softUpdate is always the
    // opposite of force, and isCancelled acts as the callback.
    updateFiles(changes, force, !force, this::isCancelled);
  }

  @NotNull
  private static Map collect(@NotNull LocalRefreshRoot root) {
    // A directory's details are the files and directories whose identity's parent equals its own
    // identity.
    final List<DirectoryChangeItem> directories = root.getDirectories();
    final List<FileRecord> files = root.getFileRecords();
    // Every directory scans both full lists, so the cost grows with directories times files plus
    // directories squared.
    final Map details = new HashMap();
    for (DirectoryChangeItem directory : directories) {
      final List directoryFiles = new ArrayList();
      for (FileRecord file : files) {
        if (directory.getIdentity().equals(file.getIdentity().getParent())) {
          directoryFiles.add(file);
        }
      }
      final List subDirectories = new ArrayList();
      for (DirectoryChangeItem other : directories) {
        if (directory.getIdentity().equals(other.getIdentity().getParent())) {
          subDirectories.add(other);
        }
      }
      details.put(directory.getPath(), new ChangeDetail(directory, directoryFiles, subDirectories));
    }
    return details;
  }
}

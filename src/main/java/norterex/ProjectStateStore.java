/*
 * Base class for project state passes. Each pass syncs the manager's per-file map with the tracked
 * files of a file source, then processes every entry. update wraps the work in the manager's
 * before and after notifications and calls refreshKeys. It then calls process on each file and
 * state from a snapshot, and bumps the manager's version even if processing throws. Subclasses
 * decide which tracked files count, what an empty state is, and how a state is processed.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ProjectStateStore implements ProjectState {
    private static final Logger2 log = LoggerFactory.getLogger("norterex.project.state");

    private final ProjectStateManager manager;
    private final FileSource projectTree;

    protected abstract void process(File file, Object state, CancellationChecker checker) throws CancelledException2;

    protected abstract Object createEmpty();

    protected abstract boolean accept(TrackedFile item, RefreshRoot file);

    public ProjectStateStore(ProjectStateManager manager, FileSource projectTree) {
        if (manager == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (projectTree == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        this.manager = manager;
        this.projectTree = projectTree;
    }

    public final String getName4() {
        return "Project State (" + getClass().getName() + ")";
    }

    /**
     * A cancelled entry does not stop the loop, and an AppException is logged before moving on.
     * Any other exception ends the loop, but both finally blocks still run.
     */
    public final void update(CancellationChecker monitor) {
        if (monitor == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        manager.notifyBefore();
        try {
            refreshKeys();
            // Taken after refreshKeys, so it normally holds exactly the accepted files; the
            // exception is when restore was ignored because the manager is initialized.
            Map<File, Object> all = manager.snapshot();
            try {
                for (File path : all.keySet()) {
                    Object state = all.get(path);
                    // refreshKeys stores a createEmpty result for each new key, so a null value
                    // here would mean createEmpty returned null.
                    Assertions.assertNotNull(state);
                    try {
                        process(path, state, monitor);
                    } catch (CancelledException2 e) {
                        // cancelled: continue with the next entry
                    } catch (AppException appException) {
                        log.error(appException.getMessage(), appException);
                    }
                }
            } finally {
                // The version rises once per pass, whether or not any entry failed.
                manager.incrementVersion();
            }
        } finally {
            manager.notifyAfter();
        }
    }

    /**
     * Builds the list of accepted files, drops map entries for files that are no longer accepted,
     * adds empty states for new files, and writes the result back; existing states are kept.
     * Example: map {a, b} with accepted [b, c] gives {b with its old state, c empty}.
     */
    private void refreshKeys() {
        List<RefreshRoot> files = projectTree.getFiles();
        List<File> paths = new ArrayList<File>();
        for (RefreshRoot file : files) {
            Set<TrackedFile> entryPoints = file.getTrackedFiles();
            for (TrackedFile entry : entryPoints) {
                if (accept(entry, file)) {
                    paths.add(entry.getFile());
                }
            }
        }

        Map<File, Object> all = manager.snapshot();
        // Iterates over a copy of the keys because entries are removed from the map inside the
        // loop.
        for (File path : new ArrayList<File>(all.keySet())) {
            if (!paths.contains(path)) {
                all.remove(path);
            }
        }

        // A file listed twice under different roots gets only one entry, because the containsKey
        // check sees the first put.
        for (File path : paths) {
            if (!all.containsKey(path)) {
                all.put(path, createEmpty());
            }
        }
        manager.restore(all);
    }
}

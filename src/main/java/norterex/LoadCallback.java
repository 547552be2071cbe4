/*
 * Finishes a load run by clearing the busy state and then, with the file watcher started, copying
 * the index for each file root in the results. After the roots are copied it finalizes the index.
 * The watcher is stopped in finally, so it stops even if copying or finishing throws. The two
 * nested classes only forward to the RepositoryIndex.
 */
package norterex;

import java.io.File;
import java.util.Iterator;

class LoadCallback
        implements OperationRunner {
    final RepoFileLoader owner;

    LoadCallback(RepoFileLoader owner) {
        this.owner = owner;
    }

    public void apply(ModelMap results, CancellationChecker checker) {
        // The busy state is cleared before any copying starts.
        owner.callback.setBusyFor(false, checker);
        owner.fileWatcher.start();
        try {
            Iterator iter = results.getFiles().iterator();
            while (iter.hasNext()) {
                File rootFile = (File) iter.next();
                IndexRefreshTask.copyIndex(rootFile, owner.watcherFactory);
            }
            IndexFinalizer.finish(owner.watcherFactory);
        } finally {
            owner.fileWatcher.stop();
        }
    }

    static final class IndexRefreshTask {
        static void copyIndex(File root, RepositoryIndex index) {
            index.copyIndex(root);
        }
    }

    static final class IndexFinalizer {
        static void finish(RepositoryIndex index) {
            index.finish();
        }
    }
}

/*
 * Adapts results from one location's processing into the shared command callback. Entries pass
 * through unchanged, bare paths are paired with the fixed location key, and collections fan out
 * into single-path reports.
 */
package norterex;

import java.util.Collection;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

class GroupSink implements CommandResultHandler {
    final CommandCallback sink;
    final Location key;
    final RepositoryOperation owner;

    GroupSink(RepositoryOperation owner1, CommandCallback sink1, Location groupKey1) {
        owner = owner1;
        sink = sink1;
        key = groupKey1;
    }

    public void onResult(
            @NotNull RepositoryEntry2 entry, @NotNull RefreshMode status, boolean success) {
        if (entry == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (status == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            sink.onResult(entry, status, success);
        }
    }

    public void onFileResult(FilePath path, RefreshMode status, boolean success) {
        // Pairs the path with the location given at construction, so code processing one group can
        // report plain paths.
        sink.onResult(new RepositoryFile(key, path), status, success);
    }

    // Reports each path and, where it has one, its parent.
    public void onCollectionResult(Collection paths, RefreshMode status, boolean success) {
        Iterator iterator = paths.iterator();

        while (true) {
            FilePath e;
            FilePath parent;
            do {
                if (!iterator.hasNext()) {
                    return;
                }

                e = (FilePath) iterator.next();
                onFileResult(e, status, success);
                parent = e.getParent();
            } while (parent == null);

            // The parent always gets NON_RECURSIVE, whatever status the child had, and a parent
            // shared by several paths is reported once per child.
            onFileResult(parent, RefreshMode.NON_RECURSIVE, success);
        }
    }
}

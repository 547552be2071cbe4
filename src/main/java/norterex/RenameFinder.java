/*
 * Finds where a file of one tree came from in another tree. It runs JGit rename detection over a
 * recursive diff of the two trees and reports the source path together with a similarity.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevTree;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RenameFinder {
    @NotNull
    private final Repository repository;

    private RenameFinder(@NotNull Repository repository) {
        this.repository = repository;
    }

    @NotNull
    public static RenameFinder create(@NotNull Repository repository) {
        return new RenameFinder(repository);
    }

    /** The rename by which path in newTree came from a file of oldTree, or null if path was not renamed. */
    @Nullable
    public Rename detectRename(@NotNull RevTree oldTree, @NotNull RevTree newTree, @NotNull FilePath path) throws IOException {
        // The walk is recursive, so the entries are files rather than directories; the walk is
        // closed when the method returns.
        try (TreeWalk walk = new TreeWalk(repository)) {
            walk.setRecursive(true);
            walk.addTree(oldTree);
            walk.addTree(newTree);
            final RenameDetector detector = new RenameDetector(repository);
            detector.addAll(DiffEntry.scan(walk));
            for (DiffEntry entry : detector.compute()) {
                // Copies count as well, so a copied file is reported with the file it was copied
                // from as its source. The first matching entry wins.
                if ((entry.getChangeType() == DiffEntry.ChangeType.RENAME || entry.getChangeType() == DiffEntry.ChangeType.COPY)
                    && entry.getNewPath().equals(path.getPath())) {
                    // JGit scores run from 0 to 100 and are divided down to the 0 to 1 range, so a
                    // score of 85 becomes 0.85.
                    return new Rename(FilePath.of(entry.getOldPath()), entry.getScore() / 100.0);
                }
            }
        }
        // Null also covers a path that was only modified, added or not present at all.
        return null;
    }
}

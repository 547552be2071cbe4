package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the working copies of other version control systems a file lies in. */
final class LocalVcsLookup {
    private LocalVcsLookup() {
    }

    /** The root of the SVN working copy that contains folderOrFile (the topmost directory with a .svn directory), or null. */
    @Nullable
    static File getSvnClientRootDir(@NotNull File folderOrFile) {
        File dir = folderOrFile.isDirectory() ? folderOrFile : folderOrFile.getParentFile();
        File root = null;
        for (; dir != null; dir = dir.getParentFile()) {
            if (new File(dir, ".svn").isDirectory()) {
                root = dir;
            } else if (root != null) {
                break;
            }
        }
        return root;
    }
}

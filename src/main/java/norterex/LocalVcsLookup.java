package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds the Mercurial working copy a file lies in. */
final class LocalVcsLookup {
    private LocalVcsLookup() {
    }

    /** The root of the Mercurial working copy that contains folderOrFile (the nearest directory with a .hg directory), or null. */
    @Nullable
    static File getSvnClientRootDir(@NotNull File folderOrFile) {
        for (File dir = folderOrFile.isDirectory() ? folderOrFile : folderOrFile.getParentFile(); dir != null; dir = dir.getParentFile()) {
            if (new File(dir, ".hg").isDirectory()) {
                return dir;
            }
        }
        return null;
    }
}

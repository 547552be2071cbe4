package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** Refuses to start an operation while the index of the repository holds unresolved conflicts, telling the user why. */
final class ConflictStateCheck {
  private ConflictStateCheck() {
  }

  static boolean isBlocking(@NotNull RepositoryInfo info, @NotNull FilterContext filterContext) {
    final File index = new File(info.getMetadataDirectory(), "index");
    try {
      if (!index.isFile() || !DirCache.read(index, FS.DETECTED).hasUnmergedPaths()) {
        return false;
      }
    }
    catch (IOException e) {
      return false;
    }
    Dialogs.showMessage("Conflicts", "There are unresolved conflicts in the working tree.",
                        "You have to resolve the conflicts before you can continue.", false, filterContext.getContext());
    return true;
  }
}

package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.core.wc.SVNWCUtil;

/** Tells whether a directory belongs to a Subversion working copy. */
final class SvnDetector {
  private SvnDetector() {
  }

  static boolean isWorkingCopy(@NotNull File directory) {
    return SVNWCUtil.isVersionedDirectory(directory);
  }
}

package norterex;

import org.eclipse.jgit.util.FS;

/** Work done once before the first status scan, so that it is not counted against the scan. */
final class Warmup {
  private static volatile boolean prepared;

  private Warmup() {
  }

  static void prepare() {
    if (!prepared) {
      FS.DETECTED.supportsExecute();
      FS.DETECTED.supportsSymlinks();
      prepared = true;
    }
  }
}

package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

final class DefaultFileSystemPolicy implements FileSystemPolicy {
  /**
   * Always supported.
   */
  public boolean isSupported() {
    return true;
  }

  /**
   * Delegates config to the factory's environment.
   */
  public boolean applyConfig(DeltaFactory factory, String url, String username, boolean firstUse) {
    return factory.getRepository().getConfig().getBoolean(url, null, username, false);
  }

  /**
   * Delegates detection to JGit.
   */
  public FS detectFs() {
    return FS.detect(false);
  }

  /**
   * Delegates to operating system detection.
   */
  public boolean isReadOnly(File folder) {
    return !DeltaFactory.isWindows();
  }

  /**
   * Delegates to operating system detection.
   */
  public boolean isLocked(File folder) {
    return !DeltaFactory.isWindows();
  }
}

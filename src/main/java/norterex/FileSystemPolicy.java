/*
 * Puts file system behaviour behind a replaceable policy that detects the JGit FS and checks
 * folders.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;

public interface FileSystemPolicy {
  /**
   * Shared default instance, which holds no state.
   */
  static final FileSystemPolicy DEFAULT = new DefaultFileSystemPolicy();

  boolean isSupported();

  boolean applyConfig(DeltaFactory factory, String displayName, String description, boolean create);

  FS detectFs();

  boolean isReadOnly(File folder);

  boolean isLocked(File folder);
}

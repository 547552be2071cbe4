/*
 * Implements FileSystemPolicy on top of a GitConfigAccess: support, boolean config lookups and the
 * FS object come from the delegate, with config failures rethrown through UnexpectedIoException.
 * The two probes create throwaway temp files inside the given directory, delete them, and on
 * IOException log it and return false.
 */
package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

public class SvnAdapter implements FileSystemPolicy {

  private static final Logger2 log = LoggerFactory.getLogger("norterex.core.svn");

  private final GitConfigAccess delegate;

  public SvnAdapter(@NotNull GitConfigAccess delegate) {
    this.delegate = delegate;
  }

  @Override
  public boolean isSupported() {
    return delegate.supportsConfigFileLookup();
  }

  @Override
  public boolean applyConfig(DeltaFactory factory, String section, String name, boolean wc) {
    try {
      return delegate.getBoolean2(factory.getRepository(), section, name, wc);
    }
    catch (Exception ex) {
      throw UnexpectedIoException.wrap(ex);
    }
  }

  @Override
  public FS detectFs() {
    return delegate.getFS();
  }

  /**
   * The directory must exist; returns whether a new temp file there could be set executable and
   * then reads back as executable.
   */
  @Override
  public boolean isReadOnly(File dir) {
    Assertions.check(dir.isDirectory());
    try {
      // create a file in given directory and check whether it can be made executable
      File file = File.createTempFile("norterex", null, dir);
      boolean executable = FileDetector.setExecutable(file, true) && FileDetector.isExecutable(file);
      ContentComparator.delete(file);
      return executable;
    }
    catch (IOException ex) {
      log.error(ex.getMessage(), ex);
      return false;
    }
  }

  @Override
  public boolean isLocked(File dir) {
    Assertions.check(dir.isDirectory());
    try {
      // create a symlink in given directory and check whether this works
      File target = File.createTempFile("norterex", null, dir);
      // The second temp file is deleted at once to reserve a free name; the result is true only if
      // both FileDetector checks on that name report the target's file name.
      File link = File.createTempFile("norterex", null, dir);
      ContentComparator.delete(link);
      String path = target.getName();
      boolean result = FileDetector.isSymlinkTo(link, path) &&
                       Objects.areEqual(FileDetector.readSymlinkTarget(link, null), path);
      ContentComparator.delete(link);
      ContentComparator.delete(target);
      return result;
    }
    catch (IOException ex) {
      log.error(ex.getMessage(), ex);
      return false;
    }
  }

}

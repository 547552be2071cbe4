package norterex;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** The file system the compare tools write their files to. */
public interface FileSystemService {
  @NotNull
  FS getFileSystem();
}

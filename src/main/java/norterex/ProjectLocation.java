package norterex;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/** Where the open project's settings file lies, if it has one. */
public interface ProjectLocation {
  @Nullable
  File getFile();
}

package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A row of the file table: a file with its size and modification time. */
public interface TimedLogEntry {
  @NotNull
  FilePath getFile();

  @NotNull
  StateHandle getState();

  LocalRepository getRepository();

  long getSize();

  long getTimestamp();

  /**
   * May be null even though getTimestamp always returns a number.
   */
  @Nullable
  Date getDate();
}

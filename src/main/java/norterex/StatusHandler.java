package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives what a {@link StatusScanner} finds and may stop it. */
public interface StatusHandler extends FilterContext {
  /** Why the scan has to stop before the path, or null to go on. */
  @Nullable
  String getStopReason(@NotNull FilePath path);

  boolean isCancelled();

  void onDirectory(@NotNull StatusEntry entry, @NotNull ScanDepth depth);

  void onFile(@NotNull FileStatus2 status);
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Receives the files a status scan of an operation finds, one by one. */
public abstract class StatusVisitor extends CancellationAdapter implements StatusHandler {
  protected StatusVisitor(@NotNull CancellationChecker cancellationChecker) {
    super(cancellationChecker);
  }

  @Nullable
  public String getStopReason(@NotNull FilePath path) {
    return null;
  }

  public void onDirectory(@NotNull StatusEntry entry, @NotNull ScanDepth depth) {
  }

  public void onFile(@NotNull FileStatus2 status) {
    visit(status);
  }

  public abstract void visit(@NotNull FileStatus2 status);
}

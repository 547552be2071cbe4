package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Brings a commit into the log window's graph: the window reads its whole log at once, so there is never more to read, only the graph to load again. */
final class LogTreeLoader extends AbstractTreeLoader {
  @NotNull
  private final LogFrame frame;

  LogTreeLoader(@NotNull LogFrame frame, @NotNull ClientFactory factory) {
    super(frame.logGraph, frame.refGraph, factory);
    this.frame = frame;
    setState(frame.commitsPanel);
  }

  @Override
  protected boolean canLoad() {
    return false;
  }

  @Override
  protected void doLoad() {
    frame.graphModel.reload();
  }

  @Override
  protected ContinuousLogLoader createLoad(Set nodes, FailureHandler failureHandler) {
    return new ContinuousLogLoader(this, null, () -> { }) {
      @Override
      protected boolean load(LogRequest request, CancellationChecker cancellationChecker) {
        return false;
      }
    };
  }
}

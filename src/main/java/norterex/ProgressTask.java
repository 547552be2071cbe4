package norterex;

import org.jetbrains.annotations.NotNull;

/** A background load for one repository whose result goes to a listener unless the listener is gone. */
public abstract class ProgressTask {
  /**
   * Package-visible and final, set once by the constructor.
   */
  @NotNull
  final Location target;
  @NotNull
  final LoadListener runner;

  protected ProgressTask(@NotNull Location target, @NotNull LoadListener runner) {
    this.target = target;
    this.runner = runner;
  }
}

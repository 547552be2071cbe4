/*
 * Callbacks that can add entries to option and environment maps, wrap a cancellation checker,
 * report dry-run mode and receive the final ScriptResult.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ScriptRunner extends ProgressListener4 {
  /**
   * Read once from the settings when the interface is initialized; later changes to the setting
   * have no effect on it.
   */
  public final int maxCount = Settings.getInt("norterex.script.maxCount", 5, 100, 50);

  public void applyOptions(@NotNull Map result);

  public void applyEnvironment(@NotNull Map result);

  @NotNull
  public CancellationChecker filter(@NotNull CancellationChecker checker);

  public boolean isDryRun();

  public void onResult(@NotNull ScriptResult result);
}

/*
 * Do-nothing runner that also serves as its own factory. create ignores its arguments and returns
 * this shared instance. The option and environment maps are left untouched, filter returns the
 * checker unchanged, isDryRun is false, and the result and progress callbacks are ignored.
 */
package norterex;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class NullScriptRunner implements ScriptRunner, ScriptFactory {
  public static final ScriptFactory instance = new NullScriptRunner();

  private NullScriptRunner() {
  }

  @Override
  public ScriptRunner create(@NotNull File dir, @NotNull CachedFileValue cachedValue, String name) {
    return this;
  }

  @Override
  public void applyOptions(@NotNull Map result) {
  }

  @Override
  public void applyEnvironment(@NotNull Map result) {
  }

  @NotNull
  @Override
  public CancellationChecker filter(@NotNull CancellationChecker checker) {
    return checker;
  }

  @Override
  public boolean isDryRun() {
    return false;
  }

  @Override
  public void onBytesRead() {
  }

  @Override
  public void onResult(@NotNull ScriptResult result) {
  }

  @Override
  public void requestFrom(List languages, @NotNull CompletionCallback receiver) {
  }
}

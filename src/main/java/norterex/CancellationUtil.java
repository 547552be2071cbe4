package norterex;

import org.jetbrains.annotations.NotNull;

/** Stops a running job where its user cancelled it. */
final class CancellationUtil {
  private CancellationUtil() {
  }

  static void checkCanceled(@NotNull CancellationChecker checker) throws CancelledException2 {
    if (checker.isCancelled()) {
      throw new CancelledException2();
    }
  }
}

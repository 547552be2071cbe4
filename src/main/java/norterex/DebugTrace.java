package norterex;

import org.jetbrains.annotations.NotNull;

/** Marks a point of interest: in debug mode it logs where it was reached. */
public final class DebugTrace {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug.trace");

  private DebugTrace() {
  }

  public static void mark(@NotNull String message) {
    if (DebugUtil.isDebug() && LOG.isDebugEnabled()) {
      final StackTraceElement[] stack = new Throwable().getStackTrace();
      LOG.debug("mark " + message + (stack.length > 1 ? " at " + stack[1] : ""));
    }
  }
}

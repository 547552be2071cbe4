package norterex;

import org.jetbrains.annotations.NotNull;

/** Traces of the background machinery (refreshes, opening logs), written only in debug mode. */
public final class DebugLog {
  private static final Logger2 LOG = LoggerFactory.getLogger("norterex.debug");

  private DebugLog() {
  }

  public static void log(@NotNull String message) {
    if (DebugUtil.isDebug()) {
      LOG.info(message);
    }
  }

  public static void debug(@NotNull String message) {
    if (LOG.isDebugEnabled()) {
      LOG.debug(message);
    }
  }
}

/*
 * Forwards SVNKit debug log calls to Logger2, prefixed with the log type's name. WARNING and above
 * become warnings, lower levels become debug output only when debug is on, and messages with data
 * become trace output with the bytes read as UTF-8.
 */
package norterex;

import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

final class SvnLogHandler extends SVNDebugLogAdapter {

    final NorteRexLauncher owner;
    private final Logger2 log;

    SvnLogHandler(@NotNull NorteRexLauncher owner, @NotNull Logger2 log) {
        this.owner = owner;
        this.log = log;
    }

    @Override
    public void log(SVNLogType logType, Throwable th, Level logLevel) {
        // Levels are compared by intValue, so any level at or above WARNING, such as SEVERE,
        // counts as a warning.
        if (logLevel.intValue() >= Level.WARNING.intValue()) {
            log.warn(logType.getName() + ": " + th.getMessage(), th);
        } else if (log.isDebugEnabled()) {
            log.debug(logType.getName() + ": " + th.getMessage(), th);
        }
    }

    @Override
    public void log(SVNLogType logType, String message, Level logLevel) {
        if (logLevel.intValue() >= Level.WARNING.intValue()) {
            log.warn(logType.getName() + ": " + message);
        } else if (log.isDebugEnabled()) {
            log.debug(logType.getName() + ": " + message);
        }
    }

    @Override
    public void log(SVNLogType logType, String message, byte[] data) {
        if (log.isTraceEnabled()) {
            // The bytes are decoded only when trace is on.
            log.trace(logType.getName() + ": " + message + " " + new String(data, java.nio.charset.StandardCharsets.UTF_8));
        }
    }
}

/*
 * Installs the process-wide SVNKit default log. Without a connection log stream, the given handler
 * is installed alone; with one, an adapter passes each call to the handler and also prints one
 * line per call to the stream, at every level.
 */
package norterex;

import java.io.PrintStream;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.util.ISVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLog;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

public final class SvnLogging {

    private SvnLogging() {
    }

    public static void setup(@NotNull ISVNDebugLog handler, @Nullable PrintStream connectionLog) {
        if (connectionLog == null) {
            SVNDebugLog.setDefaultLog(handler);
            return;
        }
        // The handler is called first, so its output comes before the stream line; the throwable
        // variant prints the throwable's toString rather than only its message.
        SVNDebugLog.setDefaultLog(new SVNDebugLogAdapter() {
            @Override
            public void log(SVNLogType logType, Throwable th, Level logLevel) {
                handler.log(logType, th, logLevel);
                connectionLog.println(logType.getName() + ": " + th);
            }

            @Override
            public void log(SVNLogType logType, String message, Level logLevel) {
                handler.log(logType, message, logLevel);
                connectionLog.println(logType.getName() + ": " + message);
            }

            @Override
            public void log(SVNLogType logType, String message, byte[] data) {
                handler.log(logType, message, data);
                // Unlike the handler's own trace path, the data is decoded and printed here
                // whenever a stream is set.
                connectionLog.println(logType.getName() + ": " + message + " " + new String(data, java.nio.charset.StandardCharsets.UTF_8));
            }
        });
    }
}

/*
 * Wraps a log4j Logger so that each message goes two ways. log(level, message, throwable) first
 * hands the message to log4j under the level's log4j equivalent. It then passes the logger's name
 * and the same arguments to LoggerFactory.forward, which fans them out to the registered streams.
 * Every trace, debug, info, warn and error overload, and the short d and e forms, funnels into
 * that one method, passing null as the throwable when none is given.
 */
package norterex;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;

public final class Logger2 {

    private final Logger logger;

    /**
     * Package-private: instances come from LoggerFactory.getLogger and its aliases, which wrap
     * either the log4j logger for a name or the root logger.
     */
    Logger2(@NotNull Logger logger) {
        this.logger = logger;
    }

    public String getName() {
        return logger.getName();
    }

    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    /**
     * Gives the same answer as isDebugEnabled, so callers that check this are gating on the debug
     * level, not on info or error.
     */
    public boolean isEnabled() {
        return isDebugEnabled();
    }

    public void trace(String message) {
        log(LogLevel.TRACE, message, null);
    }

    public void trace(String message, Throwable throwable) {
        log(LogLevel.TRACE, message, throwable);
    }

    public void debug(String message) {
        log(LogLevel.DEBUG, message, null);
    }

    public void debug(String message, Throwable throwable) {
        log(LogLevel.DEBUG, message, throwable);
    }

    public void d(String message) {
        debug(message);
    }

    public void d(String message, Throwable throwable) {
        debug(message, throwable);
    }

    public void info(String message) {
        log(LogLevel.INFO, message, null);
    }

    public void info(String message, Throwable throwable) {
        log(LogLevel.INFO, message, throwable);
    }

    public void warn(String message) {
        log(LogLevel.WARN, message, null);
    }

    public void warn(String message, Throwable throwable) {
        log(LogLevel.WARN, message, throwable);
    }

    public void error(String message) {
        log(LogLevel.ERROR, message, null);
    }

    /**
     * String.valueOf turns a null message into the text "null" instead of passing null on.
     */
    public void error(Object message) {
        log(LogLevel.ERROR, String.valueOf(message), null);
    }

    public void error(String message, Throwable throwable) {
        log(LogLevel.ERROR, message, throwable);
    }

    public void e(String message, Throwable throwable) {
        error(message, throwable);
    }

    public void log(@NotNull LogLevel level, String message) {
        log(level, message, null);
    }

    /**
     * The enablement checks above are not consulted here: log4j decides for its own output and
     * forward applies the stream threshold on its own, so a message below log4j's level can still
     * reach streams.
     */
    public void log(@NotNull LogLevel level, String message, Throwable throwable) {
        logger.log(level.toLog4j(), message, throwable);
        LoggerFactory.forward(logger.getName(), level, message, throwable);
    }
}

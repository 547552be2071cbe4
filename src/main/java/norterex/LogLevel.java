/*
 * Maps each of the five application log levels onto the log4j level of the same name.
 */
package norterex;

import org.apache.log4j.Level;

public enum LogLevel {
    TRACE(Level.TRACE), DEBUG(Level.DEBUG), INFO(Level.INFO), WARN(Level.WARN), ERROR(Level.ERROR);

    private final Level level;

    LogLevel(Level level) {
        this.level = level;
    }

    Level toLog4j() {
        return level;
    }
}

/*
 * Creates Logger2 wrappers around log4j loggers and keeps a process-wide list of LogStream sinks
 * plus a minimum level for them. Logger2.log calls forward after logging to log4j. forward hands
 * the message to each stream that accepts its level, but only when the level is not below the
 * threshold. configure loads log4j's settings from a LogConfiguration's properties.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.jetbrains.annotations.NotNull;

public final class LoggerFactory {

    /**
     * CopyOnWriteArrayList lets addStream run while forward iterates on another thread; each loop
     * in forward sees a snapshot of the list.
     */
    private static final List<LogStream> streams = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a setLevel on one thread is seen by later forward calls on other threads; the
     * threshold starts at INFO.
     */
    private static volatile LogLevel streamLevel = LogLevel.INFO;

    private LoggerFactory() {
    }

    public static void configure(@NotNull LogConfiguration configuration) {
        PropertyConfigurator.configure(configuration.getProperties());
    }

    /**
     * Runs the given Runnable at once on the calling thread; nothing is stored.
     */
    public static void setFactory(@NotNull Runnable factory) {
        factory.run();
    }

    public static void setLevel(@NotNull LogLevel level) {
        streamLevel = level;
    }

    public static void addStream(@NotNull LogStream stream) {
        streams.add(stream);
    }

    @NotNull
    public static Logger2 getLogger(@NotNull String name) {
        // Each call returns a new wrapper, but log4j hands back the same Logger for a name, so
        // wrappers with the same name share its level and appenders.
        return new Logger2(Logger.getLogger(name));
    }

    @NotNull
    public static Logger2 getLogger() {
        return new Logger2(Logger.getRootLogger());
    }

    @NotNull
    public static Logger2 create(@NotNull String name) {
        return getLogger(name);
    }

    @NotNull
    public static Logger2 createLogger(@NotNull String name) {
        return getLogger(name);
    }

    static void forward(@NotNull String name, @NotNull LogLevel level, String message, Throwable throwable) {
        // Levels that compare below streamLevel are dropped before any stream is asked; with the
        // default INFO, a level that compares lower than INFO reaches no stream.
        if (level.compareTo(streamLevel) < 0) {
            return;
        }
        for (LogStream stream : streams) {
            // Each stream filters again through accepts, so a stream can be narrower than the
            // global threshold but never wider.
            if (stream.accepts(level)) {
                stream.write(name, level, message, throwable);
            }
        }
    }
}

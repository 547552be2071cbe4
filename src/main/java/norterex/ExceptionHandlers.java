/*
 * Installs a JVM-wide default handler for uncaught exceptions. It logs each one with its thread's
 * name and then passes it to ErrorReporter.report.
 */
package norterex;

public final class ExceptionHandlers {

    private ExceptionHandlers() {
    }

    public static void install() {
        final Logger2 log = LoggerFactory.getLogger("norterex.exceptions");
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            log.error("uncaught exception in thread " + thread.getName(), throwable);
            ErrorReporter.report(throwable);
        });
    }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** Owner of the {@link ThreadDumper}: where and how often the stack traces of all threads are logged. */
final class CellHandler {
	static final Logger2 logger = LoggerFactory.getLogger("threaddump");
	static final int dumpIntervalMillis = 10000;

	@NotNull
	static String formatStackTrace(@NotNull StackTraceElement[] stackTrace) {
		final StringBuilder builder = new StringBuilder();
		for (StackTraceElement element : stackTrace) {
			builder.append("\t@@").append(element);
		}
		return builder.toString();
	}
}

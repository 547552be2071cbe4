/*
 * Output handler that parses "key: number" stdout lines into an ordered map. Every other line is
 * passed to the wrapped handler, as are all stderr lines, line lists and flushes, and getResult
 * wraps the collected counts.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

final class ResultCollector2 implements OutputHandler {

	private final OutputHandler listener;
	private final Map<String, Long> values = new LinkedHashMap<>();

	ResultCollector2(@NotNull OutputHandler listener) {
		this.listener = listener;
	}

	public void onLines(@NotNull List lines) {
		listener.onLines(lines);
	}

	public void onStdout(@NotNull String line) {
		// Splits at the first colon: "count: 12" stores count as 12, while "size-pack: 1.5" fails
		// Long.parseLong and is forwarded unchanged.
		final int colon = line.indexOf(':');
		if (colon < 0) {
			listener.onStdout(line);
			return;
		}

		try {
			// A repeated key overwrites its earlier value but keeps its first position in the
			// LinkedHashMap.
			values.put(line.substring(0, colon).trim(), Long.parseLong(line.substring(colon + 1).trim()));
		}
		catch (NumberFormatException e) {
			listener.onStdout(line);
		}
	}

	public void onStderr(@NotNull String line) {
		listener.onStderr(line);
	}

	public void flush() {
		listener.flush();
	}

	@NotNull
	public CountObjectsResult getResult() {
		return new CountObjectsResult(values);
	}
}

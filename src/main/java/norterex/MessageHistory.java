/*
 * Keeps at most MAX_SIZE messages, most recent first.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The messages used last, the latest first, each once. */
public final class MessageHistory {
	private static final int MAX_SIZE = 20;

	private final List<String> messages = new ArrayList<>();

	public void add(@NotNull String message) {
		// Removing an equal earlier entry first keeps each message once; adding "a" to [b, a]
		// gives [a, b].
		messages.remove(message);
		messages.add(0, message);
		// Drops the oldest entries from the end once there are more than 20.
		while (messages.size() > MAX_SIZE) {
			messages.remove(messages.size() - 1);
		}
	}

	@NotNull
	public List<String> getMessages() {
		// A copy, so callers can't change the history.
		return new ArrayList<>(messages);
	}

	public boolean isEmpty() {
		return messages.isEmpty();
	}

	public void clear() {
		messages.clear();
	}
}

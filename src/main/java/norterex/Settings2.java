/*
 * Output handler that can also be marked failed and given messages.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface Settings2 extends OutputHandler {

	void markFailed();

	void addMessage(@NotNull String message);
}

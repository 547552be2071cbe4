/*
 * A busy flag that can be read, set and watched by listeners.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProgressMonitor {
	boolean isBusy();

	void setBusy(boolean busy);

	void addListener(@NotNull StateListener listener);
}

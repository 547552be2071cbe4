/*
 * Receives a load's progress flag and its result per location, and reports disposal.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface LoadListener<T> {

	boolean isDisposed();

	void setResult(@NotNull Location location, T result);

	void setLoading(boolean loading);
}

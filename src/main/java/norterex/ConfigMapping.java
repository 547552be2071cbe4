/*
 * Maps names to persistable factories and types back to names, and tells which names are ignored.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ConfigMapping {
	@Nullable
	PersistableFactory getFactory(@NotNull String name);

	@Nullable
	String getName(@NotNull Class<?> type);

	boolean isIgnored(@NotNull String name);
}

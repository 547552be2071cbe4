/*
 * Persistable settings identified by a provider id and an optional name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SettingsHolder extends Persistable {
	@NotNull
	String getProviderId();

	@Nullable
	String getName();
}

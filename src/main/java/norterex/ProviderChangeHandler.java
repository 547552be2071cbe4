/*
 * Single callback that receives the SettingsHolder affected by a provider change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ProviderChangeHandler {
	void handleProviderChange(@NotNull SettingsHolder holder);
}

/*
 * Supplies a non-null set of settings holders to its callers.
 */
package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface HostingSettingsSource {
	@NotNull
	Set<SettingsHolder> getSettings();
}

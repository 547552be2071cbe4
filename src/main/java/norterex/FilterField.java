/*
 * Binds a titled filter switch to a key in a shared FilterSettings, which holds the on/off state.
 * The constructor writes the default only when the key is not yet known there, so an existing
 * value survives.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FilterField {

	private final String title;
	private final String key;
	private final FilterSettings settings;

	public FilterField(@NotNull String title, @NotNull String key, boolean enabledByDefault, @NotNull FilterSettings settings, @NotNull FilterFieldList list) {
		this.title = title;
		this.key = key;
		this.settings = settings;
		if (!settings.isKnown(key)) {
			settings.setEnabled(key, enabledByDefault);
		}
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	@NotNull
	public String getKey() {
		return key;
	}

	public boolean isEnabled() {
		return settings.isEnabled(key);
	}

	public void setEnabled(boolean enabled) {
		settings.setEnabled(key, enabled);
	}
}

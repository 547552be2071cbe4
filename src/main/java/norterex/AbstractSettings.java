/*
 * Holds a settings name, written and read under the key "name". It gives subclasses helpers that
 * store a TaskRunner under a key by its id and rebuild one from a stored id using the shared
 * configuration. unlock returns the given runner, or a new one built from the configuration when
 * none is given.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractSettings implements SettingsHolder {
	private final Configuration context;
	private String name;

	protected AbstractSettings(@NotNull Configuration context) {
		this.context = context;
	}

	public abstract boolean isConfigured();

	@NotNull
	public abstract TaskRunner getPassword();

	@Override
	@Nullable
	public String getName() {
		return name;
	}

	public void setName(@Nullable String name) {
		this.name = name;
	}

	@NotNull
	protected final TaskRunner unlock(@Nullable TaskRunner password) {
		return password != null ? password : new TaskRunner(context);
	}

	protected final void writePassword(@NotNull SettingsWriter writer, @NotNull String key, @Nullable TaskRunner password) {
		writer.writeString(key, password != null ? password.getId() : null);
	}

	@Nullable
	protected final TaskRunner readPassword(@NotNull SettingsReader reader, @NotNull String key) throws SettingsException {
		// A missing key reads as null, so no runner is built and null is returned.
		final String id = reader.readString(key, null);
		return id != null ? new TaskRunner(context, id) : null;
	}

	@Override
	public void writeSettings(@NotNull SettingsWriter writer) {
		writer.writeString("name", name);
	}

	@Override
	public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
		// The current name is the default, so a missing entry keeps it.
		name = reader.readString("name", name);
	}
}

/*
 * Stored account settings for one hosting provider: domain, user name, password and provider id.
 * writeSettings and readSettings store the first three under fixed keys after the base class's own
 * fields. isConfigured needs a domain, a user name and a usable password.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ProviderConfig extends AbstractSettings {
	private String domain;
	private String userName;
	private TaskRunner password;
	@NotNull
	private String providerId;

	public ProviderConfig(@NotNull Configuration source) {
		super(source);
	}

	@NotNull
	public String getProviderId() {
		return providerId;
	}

	@Override
	public boolean isConfigured() {
		return domain != null && userName != null && Passwords.isUsable(password);
	}

	/**
	 * The stored password goes through unlock, and the result replaces the field, so later calls
	 * see the unlocked value.
	 */
	@NotNull
	public TaskRunner getPassword() {
		password = unlock(password);
		return password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean hasPassword() {
		return password != null;
	}

	public void setProviderId(@NotNull String providerId) {
		this.providerId = providerId;
	}

	@Override
	public void writeSettings(@NotNull SettingsWriter writer) {
		super.writeSettings(writer);
		writer.writeString("domain", domain);
		writer.writeString("userName", userName);
		writePassword(writer, "password", password);
	}

	@Override
	public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
		super.readSettings(reader);
		// A missing key keeps the current domain but resets the user name to null.
		domain = reader.readString("domain", domain);
		userName = reader.readString("userName", (String)null);
		password = readPassword(reader, "password");
	}
}

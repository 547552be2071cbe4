package norterex;

public final class ProviderConfig extends SettingsBase {
	private String domain;
	private String userName;
	private TaskRunner password;
	@NotNull
	private String providerId;

	public ProviderConfig(@NotNull ConfigurationSource source) {
		super(source);
	}

	@NotNull
	public String getProviderId() {
		return providerId;
	}

	@Override
	public boolean isComplete() {
		return domain != null && userName != null && PasswordCheck.isValid(password);
	}

	@NotNull
	public TaskRunner getPassword() {
		password = ensureRunner(password);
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
	public void writeState(@NotNull SettingsWriter writer) {
		super.writeState(writer);
		writer.putString("domain", domain);
		writer.putString("userName", userName);
		writeRunner(writer, "password", password);
	}

	@Override
	public void readState(@NotNull SettingsReader reader) throws SettingsException {
		super.readState(reader);
		domain = reader.getString("domain", domain);
		userName = reader.getString("userName", (String)null);
		password = readRunner(reader, "password");
	}
}

/*
 * Holds one GitHub account's connection settings: account name, password, root and API URLs, an
 * SSL fingerprint, and a client certificate with its password. The values are written and read by
 * key through the settings store, and readSettings derives a missing API URL from the root URL.
 * load reads a settings file through a mapping that rebuilds instances with GitHubSettingsFactory,
 * then deletes the file. A null root URL marks the default github.com configuration, which
 * RepositoryMapping relies on when it picks settings for a remote.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GitHubSettings extends AbstractSettings {
  private static final Logger2 log = LoggerFactory.getLogger("norterex.hostingprovider");
  private String account;
  private TaskRunner password;
  private Url rootUrl;
  private Url apiUrl;
  private String sslFingerPrint;
  private File sslClientCertificate;
  private TaskRunner sslClientCertificatePassword;

  @NotNull
  public String getProviderId() {
    return "github";
  }

  /**
   * Counts as configured only when an account is set and the password exists and is usable; an
   * empty account string still passes the null test.
   */
  public boolean isConfigured() {
    return account != null && password != null && Passwords.isUsable(password);
  }

  public TaskRunner getPassword() {
    return password;
  }

  public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
    this.account=account;
  }

  /**
   * A password counts as stored if it is either stored or persistent; a null password is never
   * stored.
   */
  public boolean isPasswordStored() {
    return password != null && (password.isStored() || password.isPersistent());
  }

  /**
   * Replaces the held password with the result of unlock, so later getPassword calls return the
   * unlocked value.
   */
  @NotNull
  public TaskRunner resolvePassword() {
    password=unlock(password);
    return password;
  }

  public Url getRootUrl() {
    return rootUrl;
  }

  public void setRootUrl(Url rootUrl) {
    this.rootUrl=rootUrl;
  }

  public Url getApiUrl() {
    return apiUrl;
  }

  public void setApiUrl(Url apiUrl) {
    this.apiUrl=apiUrl;
  }

  public String getSslFingerPrint() {
    return sslFingerPrint;
  }

  public void setSslFingerPrint(String sslFingerPrint) {
    this.sslFingerPrint=sslFingerPrint;
  }

  public File getSslClientCertificate() {
    return sslClientCertificate;
  }

  public void setSslClientCertificate(File file) {
    sslClientCertificate=file;
  }

  /**
   * Unlike the other getters, this one unlocks the certificate password and replaces the field on
   * each call.
   */
  public TaskRunner getSslClientCertificatePassword() {
    sslClientCertificatePassword=unlock(sslClientCertificatePassword);
    return sslClientCertificatePassword;
  }

  /**
   * Returns null only when the path is not a regular file. When a caught read failure occurs, it
   * is reported and the fresh empty instance created first is returned. After success or any of
   * the three caught failures, the file is deleted.
   */
  @Nullable
  public static GitHubSettings load(@NotNull File file, @NotNull Configuration context, @NotNull Set errors) {
    GitHubSettings settings=null;

    if (file.isFile()) {
      // Set first so that a failed read still yields an empty instance bound to the context
      // instead of null.
      settings=new GitHubSettings(context);

      try {
        settings=(GitHubSettings)SettingsStore.read(SettingsStore.forFile(file), createStorage(context), ReadOptions.defaults());
      } catch (SettingsException e) {
        SettingsErrorReporter.report(e, file, log, errors);
      } catch (CorruptSettingsException e) {
        SettingsErrorReporter.report(e, file, log, errors);
      } catch (FileNotFoundException e) {
        SettingsErrorReporter.report(e, file, log);
      }

      file.delete();
    }
    return settings;
  }

  @Nullable
  private static Url readUrl(SettingsReader reader, String key, @Nullable Url defaultUrl) throws SettingsException {
    String urlString=reader.readString(key, defaultUrl != null ? defaultUrl.toString() : null);
    if (urlString != null) {
      return Url.parse(urlString);
    } else {
      return null;
    }
  }

  /**
   * Registers the type name GitHubSettings with a factory bound to the given context, so the store
   * can create instances when reading.
   */
  public static ConfigMapping createStorage(@NotNull Configuration context) {
    ConfigBuilder configuration=new ConfigBuilder();
    configuration.register("GitHubSettings", GitHubSettings.class, new GitHubSettingsFactory(context));
    return configuration;
  }

  public GitHubSettings(@NotNull Configuration context) {
    super(context);
  }

  @Override
  public void writeSettings(@NotNull SettingsWriter writer) {
    // The keys written here must match the ones readSettings reads back, and the superclass part
    // is written first, as it is read first.
    super.writeSettings(writer);

    writer.writeString("account", account);
    writePassword(writer, "password", password);
    writer.writeString("rootUrl", rootUrl != null ? rootUrl.toString() : null);
    writer.writeString("apiUrl", apiUrl != null ? apiUrl.toString() : null);
    writer.writeString("sslFingerPrint", sslFingerPrint);
    SettingsFiles.writeFile(writer, "sslClientCertificate", this.sslClientCertificate);
    writePassword(writer, "sslClientCertificatePassword", sslClientCertificatePassword);
  }

  @Override
  public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
    super.readSettings(reader);

    // Falls back to the domain key when account is absent, and to the current value when both are
    // absent.
    account=reader.readString("account", reader.readString("domain", account));
    password=readPassword(reader, "password");
    rootUrl=readUrl(reader, "rootUrl", rootUrl);
    apiUrl=readUrl(reader, "apiUrl", apiUrl);
    // An API URL is derived only when a root URL was read but no API URL was; the derived value
    // appends api/v3 to the root.
    if (rootUrl != null && apiUrl == null) {
      apiUrl=toApiUrl(rootUrl);
    }
    sslFingerPrint=reader.readString("sslFingerPrint", sslFingerPrint);
    this.sslClientCertificate=SettingsFiles.readFile(reader, "sslClientCertificate", this.sslClientCertificate);
    sslClientCertificatePassword=readPassword(reader, "sslClientCertificatePassword");
  }

  @NotNull
  public static Url toApiUrl(@NotNull Url rootUrl) {
    // A null from appendPath is turned into an IllegalStateException, so callers always get a URL.
    Url apiUrl=Url.appendPath(rootUrl, FilePath.fromString("api/v3"));
    if (apiUrl == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return apiUrl;
  }
}

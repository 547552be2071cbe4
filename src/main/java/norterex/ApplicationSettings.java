/*
 * Holds the application-wide settings as sections that are created on first use, and stores them
 * as named persistable objects through a settings registry. createRegistry maps each stored name
 * to a class and factory; load reads a file with that registry, falls back to a fresh instance
 * when reading fails or yields nothing, and then attaches the password store, which writeSettings
 * never writes. save wraps the instance under the same "ApplicationSettings" name and writes it as
 * UTF-8. writeSettings and readSettings use matching keys, and the lazy getters share the instance
 * lock with them.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.dvcs.transport.ssh.SshSettings;

public final class ApplicationSettings implements Persistable, ServiceFactory {

    /**
     * Passed to the error reporter when the settings file cannot be read.
     */
    private static final Logger2 LOG = LoggerFactory.getLogger("norterex.settings");

    /**
     * Handed to the Git and Hg sections when they are created, both here and by the registry
     * factories.
     */
    private final MacroResolver macros;
    private AppSettings general;
    private LicenseFormatter license;
    private GitSettings git;
    private HgSettings hg;
    private SshSettings ssh;
    private AccountOptions proxy;
    private UpdateOptions update;
    private ProjectManagerSettings projectManager;
    /**
     * Kept as a Boolean, and written with writeNullableBoolean, so "never set" (null) stays
     * distinct from false.
     */
    private Boolean initialState;
    private Boolean passwordWarningShown;
    /**
     * Built over the password store under the "proxy" key by load; writeSettings leaves it out, so
     * each load attaches it again.
     */
    private TaskRunner proxyPassword;

    private ApplicationSettings(@NotNull MacroResolver macros) {
        this.macros = macros;
    }

    /**
     * Each name is the key the store uses to map a stored object to its class and factory;
     * "ApplicationSettings" must match the name used by save and by the fallback in load.
     */
    @NotNull
    public static SettingsRegistry createRegistry(@NotNull MacroResolver macros, @NotNull Configuration passwordStore) {
        final ConfigBuilder builder = new ConfigBuilder();
        // The lambdas capture the caller's resolver, so instances built while reading share it
        // with the Git and Hg sections created here.
        builder.register("ApplicationSettings", ApplicationSettings.class, () -> new ApplicationSettings(macros));
        builder.register("GeneralSettings", AppSettings.class, AppSettings::new);
        builder.register("CleanupSettings", CleanupSettings.class, CleanupSettings::new);
        builder.register("CommitSettings", CommitSettings.class, CommitSettings::new);
        builder.register("CompareSettings", CompareSettings.class, CompareSettings::new);
        builder.register("ConflictSolverSettings", ConflictSolverSettings.class, ConflictSolverSettings::new);
        builder.register("OpenSettings", OpenSettings.class, OpenSettings::createDefault);
        builder.register("StashSettings", StashSettings.class, StashSettings::new);
        builder.register("LicenseSettings", LicenseFormatter.class, LicenseFormatter::new);
        builder.register("GitSettings", GitSettings.class, () -> new GitSettings(macros));
        builder.register("HgSettings", HgSettings.class, () -> new HgSettings(macros));
        builder.register("SshSettings", SshSettings.class, SshSettings::new);
        builder.register("ProxySettings", AccountOptions.class, AccountOptions::new);
        builder.register("UpdateSettings", UpdateOptions.class, UpdateOptions::new);
        builder.register("ProjectManagerSettings", ProjectManagerSettings.class, ProjectManagerSettings::new);
        // Adds the types that RootSettings describes, which ProjectManagerSettings stores as its
        // defaults.
        builder.include(RootSettings.createDescriptor());
        return builder;
    }

    /**
     * Reads the file, or builds a default instance when it cannot, and in both cases attaches the
     * password store before returning.
     */
    @NotNull
    public static ApplicationSettings load(@NotNull File file, @NotNull Set<File> resetFiles, @NotNull SettingsRegistry registry, @NotNull Configuration passwordStore) {
        ApplicationSettings settings = null;
        try {
            // The cast throws ClassCastException when the file's root object is some other
            // registered type; that is reported like a corrupt file.
            settings = (ApplicationSettings) SettingsStore.read(SettingsStore.forFile(file), registry, ReadOptions.defaults());
        } catch (ClassCastException e) {
            // Reading errors pass resetFiles to the reporter; a missing file, reported below, does
            // not.
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (SettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (CorruptSettingsException e) {
            SettingsErrorReporter.report(e, file, LOG, resetFiles);
        } catch (FileNotFoundException e) {
            SettingsErrorReporter.report(e, file, LOG);
        }
        if (settings == null) {
            final PersistableFactory factory = registry.getFactory("ApplicationSettings");
            // With no registered factory, an instance is built with a resolver that returns each
            // path unchanged.
            settings = factory != null ? (ApplicationSettings) factory.create() : new ApplicationSettings(path -> path);
        }
        // Runs after both the read and the fallback, because neither the proxy runner nor the SSH
        // password store comes from the file.
        settings.proxyPassword = new TaskRunner(passwordStore, "proxy");
        settings.getSshSettings().setPasswordStore(passwordStore);
        return settings;
    }

    /**
     * Converts a SettingsException into an IOException that keeps its message and cause.
     */
    public void save(@NotNull File file, @NotNull SettingsRegistry registry) throws IOException {
        try {
            SettingsStore.write(SettingsStore.wrap(this, "ApplicationSettings", registry), file, "UTF-8");
        } catch (SettingsException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * Each section getter creates a default section on its first call under the instance lock, so
     * callers never get null even if the file lacked that section.
     */
    @NotNull
    public synchronized AppSettings getGeneralSettings() {
        if (general == null) {
            general = new AppSettings();
        }
        return general;
    }

    @NotNull
    public synchronized LicenseFormatter getLicenseSettings() {
        if (license == null) {
            license = new LicenseFormatter();
        }
        return license;
    }

    /**
     * Returns the same object as getLicenseSettings and getLicenseServices.
     */
    @NotNull
    public LicenseFormatter getLicenseFormatter() {
        return getLicenseSettings();
    }

    @NotNull
    @Override
    public LicenseServices getLicenseServices() {
        return getLicenseSettings();
    }

    @NotNull
    @Override
    public synchronized GitSettings getGitSettings() {
        if (git == null) {
            git = new GitSettings(macros);
        }
        return git;
    }

    @NotNull
    @Override
    public synchronized HgSettings getHgSettings() {
        if (hg == null) {
            hg = new HgSettings(macros);
        }
        return hg;
    }

    @NotNull
    @Override
    public synchronized SshSettings getSshSettings() {
        if (ssh == null) {
            ssh = new SshSettings();
        }
        return ssh;
    }

    @NotNull
    public synchronized AccountOptions getAccountOptions() {
        if (proxy == null) {
            proxy = new AccountOptions();
        }
        return proxy;
    }

    /**
     * Not created lazily: this is the runner that load sets.
     */
    @NotNull
    public TaskRunner getTaskRunner() {
        return proxyPassword;
    }

    @NotNull
    public synchronized UpdateOptions getUpdateOptions() {
        if (update == null) {
            update = new UpdateOptions();
        }
        return update;
    }

    @NotNull
    public synchronized ProjectManagerSettings getProjectManagerSettings() {
        if (projectManager == null) {
            projectManager = new ProjectManagerSettings();
        }
        return projectManager;
    }

    /**
     * Goes through getGeneralSettings, so it creates the general section if it is missing.
     */
    @NotNull
    public OpenSettings getStartupChoice() {
        return getGeneralSettings().getOpenSettings();
    }

    /**
     * Null until a setter runs or readSettings finds a value.
     */
    @Nullable
    public synchronized Boolean getInitialState() {
        return initialState;
    }

    public synchronized void setInitialState(boolean initialState) {
        this.initialState = initialState;
    }

    @Nullable
    public synchronized Boolean getPasswordWarningShown() {
        return passwordWarningShown;
    }

    public synchronized void setPasswordWarningShown(boolean passwordWarningShown) {
        this.passwordWarningShown = passwordWarningShown;
    }

    /**
     * Writes the fields as they stand rather than through the getters, so a section that was never
     * requested or read is passed as null.
     */
    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeObject("general", general);
        writer.writeObject("license", license);
        writer.writeObject("git", git);
        writer.writeObject("hg", hg);
        writer.writeObject("ssh", ssh);
        writer.writeObject("proxy", proxy);
        writer.writeObject("update", update);
        writer.writeObject("projectManager", projectManager);
        writer.writeNullableBoolean("initialState", initialState);
        writer.writeNullableBoolean("passwordWarningShown", passwordWarningShown);
    }

    /**
     * Each read passes the field's current value along with its key and stores the result back;
     * the keys must match those in writeSettings.
     */
    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        general = (AppSettings) reader.readObject("general", general);
        license = (LicenseFormatter) reader.readObject("license", license);
        git = (GitSettings) reader.readObject("git", git);
        hg = (HgSettings) reader.readObject("hg", hg);
        ssh = (SshSettings) reader.readObject("ssh", ssh);
        proxy = (AccountOptions) reader.readObject("proxy", proxy);
        update = (UpdateOptions) reader.readObject("update", update);
        projectManager = (ProjectManagerSettings) reader.readObject("projectManager", projectManager);
        initialState = reader.readNullableBoolean("initialState", initialState);
        passwordWarningShown = reader.readNullableBoolean("passwordWarningShown", passwordWarningShown);
    }

    /**
     * Stores one nullable release channel string under the key "channel".
     */
    public static final class UpdateOptions implements Persistable {

        private String channel;

        @Nullable
        public synchronized String getChannel() {
            return channel;
        }

        @Override
        public synchronized void writeSettings(@NotNull SettingsWriter writer) {
            writer.writeString("channel", channel);
        }

        @Override
        public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
            channel = reader.readString("channel", channel);
        }
    }

    /**
     * Holds a RootSettings, created on first request and stored under the key "defaults".
     */
    public static final class ProjectManagerSettings implements Persistable {

        private RootSettings defaults;

        @NotNull
        public synchronized RootSettings getDefaults() {
            if (defaults == null) {
                defaults = new RootSettings();
            }
            return defaults;
        }

        @Override
        public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
            writer.writeObject("defaults", defaults);
        }

        @Override
        public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
            defaults = (RootSettings) reader.readObject("defaults", defaults);
        }
    }
}

package norterex;

import com.trilead.ssh2.log.Logger;
import com.miratra.richtext.gui.GuiTheme;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.jgit.diff.RenameDetector;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.storage.file.WindowCacheConfig;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public final class NorteRexLauncher
        extends ApplicationLauncher {

    /**
     * Handles settings-related command-line options; its options are added in defineOptions and
     * run asks it first, before the repository handler.
     */
    private final SettingsCommandLine state = new SettingsCommandLine();
    private final RepositoryCommandLine optionSets = new RepositoryCommandLine();

    /**
     * Base directory under which the default AppPaths are built and in which older settings
     * folders ("4.6", "4.5", "4", "3") are looked up on first start.
     */
    private final File defaultDir;

    /**
     * Size limit for rename similarity detection, set by configureJgit from settings with
     * 1,000,000 as default; static, so one value is shared by all instances.
     */
    static int renameBigFileThreshold;

    /**
     * The option specs are null until defineOptions runs; run and the resolve helpers rely on them
     * having been assigned there.
     */
    private OptionSpec cwdOption;
    private OptionSpec openOption;
    private OptionSpec logOption;
    private OptionSpec blameOption;
    /**
     * Absolute base for relative paths, or null when --cwd is absent or not absolute;
     * readCwdOption must set it before resolvePath or resolveOptionPath are used.
     */
    private File cwdDir;

    public NorteRexLauncher(String[] args) {
        // Program identity and the default base directory are set in the constructor, so both
        // exist before any option parsing or settings work.
        super("norterex", args);
        ProgramName.init("NorteRex",
                "NorteRex/Hg",
                "support@vendor.example",
                "sales@vendor.example",
                "vendor",
                "vendor");
        defaultDir = AppPaths.getDefaultBaseDirectory();
    }

    public static void main(String[] args) {
        new NorteRexLauncher(args).start();
    }

    @Override
    protected void defineOptions(
    @NotNull final OptionParser parser) {
        // The base options are registered first so that the launcher options add to them rather
        // than replacing them.
        super.defineOptions(parser);
        // --cwd needs a value parsed as File; a relative value is accepted here but later dropped
        // by readCwdOption with a warning.
        this.cwdOption = parser.accepts("cwd", "relative paths are given relative to this absolute path").withRequiredArg().ofType(File.class);
        // The argument is optional: when it is left out, resolveOptionPath falls back to cwdDir or
        // exits.
        this.openOption = parser.accepts("open", "open the given repository in the GUI").withOptionalArg().describedAs("directory");
        this.logOption = parser.accepts("log", "open the given repository in the log view").withOptionalArg().describedAs("directory");
        this.blameOption = parser.accepts("blame", "open a blame for the given file").withOptionalArg().describedAs("file");
        state.addOptions(parser);
        optionSets.addOptions(parser);
    }

    @Override
    protected void run(
    @NotNull final OptionSet options) {
        /*
         * Check minimum Java version.
         */
        checkJavaVersion("1.6");

        // Paths come from the major version and defaultDir; the properties file in that settings
        // root may then replace them through apply, and every later step uses the result.
        final AppPaths defaultPaths = AppPaths.create(
                ProductVersion.getInstance().getMajorVersion(), defaultDir);
        final PropertiesFile propsFile = new PropertiesFile(new File(defaultPaths.getSettingsRoot(), "norterex.properties"));
        final AppPaths appPaths = propsFile.apply(defaultPaths);
        final LicenseDetails license = ProductLicense.create(appPaths.getDefaultsRoot(), ProductVersion.getInstance());
        // Must run before setupLogging, because logging writes log4j.properties into the settings
        // root that ensureSettings creates on first start.
        final boolean isFirstStart = ensureSettings(appPaths, propsFile, license);
        setupLogging(appPaths);
        TempDirectories.initTempDirectory(LoggerFactory.getLogger("norterex.system"));

        // Help is checked only after settings and logging exist, so even a help request creates
        // the settings directory on a first run.
        if (isHelpRequested(options)) {
            printHelp();
            return;
        }

        MacroResolver macros = createMacros(appPaths);

        // Has to precede every path resolution below, since resolvePath and resolveOptionPath read
        // cwdDir.
        readCwdOption(options);

        // Only the first of --open, --log and --blame found is acted on; with several given,
        // --open wins, then --log, then --blame.
        if (options.has(openOption)) {
            startGuiWindow(resolveOptionPath(openOption, options).getAbsolutePath(), appPaths, license, OpenTarget.project, isFirstStart, macros);
            return;
        }

        if (options.has(logOption)) {
            startGuiWindow(resolveOptionPath(logOption, options).getAbsolutePath(), appPaths, license, OpenTarget.log, isFirstStart, macros);
            return;
        }

        if (options.has(blameOption)) {
            startGuiWindow(resolveOptionPath(blameOption, options).getAbsolutePath(), appPaths, license, OpenTarget.blame, isFirstStart, macros);
            return;
        }

        final File settingsFile = new File(appPaths.getSettingsRoot(), "settings.xml");
        final SettingsSource fileProvider = new SettingsSource(this, settingsFile, macros);

        // Each handler returns true when it consumed the command line; the launcher then stops
        // without opening a window.
        if (state.handle(options, fileProvider, cwdDir)) {
            return;
        }

        if (optionSets.handle(options, appPaths, cwdDir)) {
            return;
        }

        // Exactly one positional argument is opened; zero or several give a null target, so a
        // window opens with nothing selected.
        final List<?> args = options.nonOptionArguments();
        final String pathOrUrl;

        if (args.size() == 1) {
            final String arg = (String) args.get(0);

            if (arg.startsWith("norterex://")) {
                pathOrUrl = arg;
            } else {
                pathOrUrl = resolvePath(arg).getAbsolutePath();
            }
        } else {
            pathOrUrl = null;
        }

        startGuiWindow(pathOrUrl, appPaths, license, OpenTarget.project, isFirstStart, macros);
    }

    /**
     * Resets cwdDir on every call: an absolute --cwd value is kept, while "--cwd rel" prints a
     * warning and leaves cwdDir null.
     */
    private void readCwdOption(OptionSet options) {
        File localCwdDir = null;
        if (options.has(cwdOption)) {
            final File cwdOptionFile = (File) options.valueOf(cwdOption);
            if (cwdOptionFile.isAbsolute()) {
                localCwdDir = cwdOptionFile;
            } else {
                System.err.println("Warning: path '" + cwdOptionFile.getPath() + "' given as argument for option --cwd is not absolute - will be ignored");
            }
        }
        this.cwdDir = localCwdDir;
    }

    /**
     * Resolves an option's path value; with no value it returns cwdDir, e.g. "--open --cwd /w"
     * yields /w, and without cwdDir it prints an error and exits with -1.
     */
    private File resolveOptionPath(OptionSpec option, OptionSet options) {
        if (option == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final String directory = (String) options.valueOf(option);
        if (directory == null) {
            if (this.cwdDir == null) {
                System.err.println("expected directory after the " + option.toString() + " command");
                System.exit(-1);
            }
            final File localCwdDir = this.cwdDir;
            if (localCwdDir != null) {
                return localCwdDir;
            }
        } else {
            final File resolvedPath = this.resolvePath(directory);
            if (resolvedPath != null) {
                return resolvedPath;
            }
        }
        // We always exit if we pass this return statement
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * Joins a relative input to cwdDir, so "src" with cwdDir /w becomes /w/src; absolute input, or
     * any input when cwdDir is null, is returned as given.
     */
    private File resolvePath(String input) {
        if (input == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        final File inputFile = new File(input);
        if (!inputFile.isAbsolute() && cwdDir != null) {
            File resultFile = new File(cwdDir, inputFile.getPath());
            if (resultFile != null) {
                return resultFile;
            }
        } else if (inputFile != null) {
            return inputFile;
        }
        throw new IllegalStateException("@NotNull method must not return null");
    }

    /**
     * pathOrUrl may be null; appPaths and license are checked, initialize runs, and GuiStartup is
     * queued through GuiTheme.execute.
     */
    private void startGuiWindow(final String pathOrUrl, final AppPaths appPaths, final LicenseDetails license, final OpenTarget target, final boolean isFirstStart, final MacroResolver macros) {
        if (appPaths == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (license == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        this.initialize(appPaths);
        GuiTheme.execute(new GuiStartup(
                this, appPaths, pathOrUrl, license, target, isFirstStart, macros));
    }

    /**
     * Progress is reported through failureHandler in tenths (1, 2, 3, 5, 6, 7, then 9 or beyond
     * via the sub-progress). The steps depend on order: the lock decides whether this process
     * continues, logging and transports are set before settings load, and the command server
     * starts only once the session exists.
     */
    final void startApplication(
    final String pathOrUrl,
    @NotNull final AppPaths appPaths,
    @NotNull final LicenseDetails license,
    final OpenTarget target,
    final Display display,
    final boolean isFirstStart,
    final Trigger trigger,
    final FailureHandler failureHandler,
    final MacroResolver macros)
    throws IOException {
        if (appPaths == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (license == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (display == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        }
        if (trigger == null) {
            throw new IllegalArgumentException("Argument 6 for @NotNull parameter must not be null");
        }

        failureHandler.setMessage("Trying to find a running instance...");

        boolean hasInstance;

        final File serverFile = CommandServer.getLockFile(appPaths);
        // True when this process holds the instance lock file; false means another instance
        // appears to own it.
        hasInstance = LockFiles.acquire(serverFile, true);

        // Outside release builds, and unless exitRunningInstance is false, the other instance is
        // asked to exit and the lock is tried once more after one second.
        if (!hasInstance && !DebugUtil.isReleaseBuild() && Settings.getBoolean("exitRunningInstance", true)) {
            CommandServer.requestExit(appPaths);
            Threads.sleepSeconds(1.0);
            hasInstance = LockFiles.acquire(serverFile, true);
        }
        failureHandler.setProgress(1L, 10L);

        if (!hasInstance) {
            failureHandler.setMessage("Trying to connect to running instance...");

            // Without the lock the target is forwarded to the running instance; the process then
            // exits with 0 when delivered, or shows the lock-file hint and exits with -1.
            final boolean connected = CommandServer.sendToRunningInstance(pathOrUrl, appPaths, target);
            if (!connected) {
                Dialogs.showError(
                        "NorteRex/Hg",
                        "It seems that NorteRex/Hg is already running.",
                        "Instead of running separate instances you can open multiple project windows in NorteRex/Hg.\n\n" + "If you are sure that no NorteRex/Hg instance is running any more you should delete the lock file\n" + serverFile.getAbsolutePath(),
                        false,
                        GuiTheme.getWindows().getActiveWindow());
            }
            GuiTheme.shutdown();
            System.exit(connected ? 0 : -1);
            return;
        }

        failureHandler.setMessage("Setting up JNA...");

        // JNA is set up from the settings root before the rest of logging and transport setup,
        // which ends with JnaSetup.init below.
        setupJna(appPaths.getSettingsRoot());

        failureHandler.setProgress(2L, 10L);

        failureHandler.setMessage("Setting up logging...");

        final ErrorReporter ioShield = ErrorReporter.create(appPaths.getSettingsRoot());
        // The error reporter is created here but handed to the GUI thread through OpenRunnable.
        GuiTheme.execute(new OpenRunnable(this, ioShield));

        LoggerFactory.setLevel(LogLevel.DEBUG);

        logEnvironment(LoggerFactory.getLogger("norterex.system"));

        // Exception handlers are installed before the transport and SSH settings are applied, so
        // the configuration steps below run with them in place.
        ExceptionHandlers.install();

        // Switches on the SSH library's static Logger and routes it through TrileadLogger.
        this.enableLogger();

        this.addToolPaths(appPaths);

        this.configureJgit();

        this.configureGitSsh(appPaths);

        this.configureSvn(appPaths);

        this.configureSslVerify();

        this.configureSshTrace();

        com.miratra.dvcs.core.util.jna.JnaSetup.init();

        failureHandler.setProgress(3L, 10L);

        failureHandler.setMessage("Loading settings...");

        final String watchDirPrefix = "norterex-trigger-";
        // Watches the application directory for entries with the "norterex-trigger-" prefix and
        // reports them to trigger.
        final com.miratra.sc.filemonitor.FileMonitor monitor = com.miratra.sc.filemonitor.FileMonitor.create(appPaths.getAppDirectory(), watchDirPrefix, trigger);

        // Filled during SettingsManager construction; initNotifications then posts one reset
        // warning per file in it.
        final Set<File> allProjIds = new HashSet<>();
        final SettingsManager settingsManager = new SettingsManager(allProjIds, appPaths, license, macros);
        // Only an unset initial state is written: false on a first start, true otherwise.
        if (settingsManager.getSettings().getInitialState() == null) {
            settingsManager.getSettings().setInitialState(!isFirstStart);
        }
        final NotificationCenter notifications = NotificationManager.create(settingsManager.getNotifications());
        initNotifications(notifications, allProjIds);

        failureHandler.setProgress(5L, 10L);

        // Linux users on a Java older than 7 get an informational notification; other platforms
        // never do.
        if (Platform.isLinux() && !JreInfo.isJava7OrNewer()) {
            notifications.addNotification(new JavaUpdateNotification(this, "linux-java-7", null, "You should consider to update to Java\u00a01.7.", Severity.INFO, null, true));
        }

        // Exits the process if this build has expired.
        showBetaExpiry();

        // A one-element array lets setupSession hand back whether to show the welcome page next to
        // its UrlQuery result.
        final boolean[] showWelcomePage = {false};
        final UrlQuery sessionStorage = setupSession(appPaths, license, settingsManager, trigger, notifications, showWelcomePage);
        final LicenseInfo2 licenseInfo = license.getLicenseInfo();

        LoggerFactory.getLogger("norterex.startup").info("License type is '" + LicenseFormatter.describeEdition(settingsManager.getSettings().getLicenseSettings(), licenseInfo) + "'.");

        failureHandler.setMessage("Installing command server...");

        // The socket may be null; the command server below is started only for a non-null socket.
        final ServerSocket socket = CommandServer.createServerSocket(appPaths);

        failureHandler.setProgress(6L, 10L);

        final AppSession session = new AppSession(appPaths, license, sessionStorage, settingsManager, notifications, socket, trigger, monitor, display);

        GitConfigFile.setDefaults(session
                .getSettingsManager()
                .getSettings()
                .getProjectManagerSettings()
                .getDefaults());

        final GitSettings customGitConfig = settingsManager
                .getSettings()
                .getGitSettings();

        convertRootSettings(session.getSettingsManager().getProjects(), customGitConfig, LoggerFactory.getLogger("norterex.startup"));

        // The shutdown hook gets the finished session, so it is registered only after every
        // session part exists.
        Runtime.getRuntime().addShutdownHook(new WorkerThread(this, session));

        failureHandler.setMessage("Creating tray icon...");

        // Tray icon and display setup run on the GUI thread through InitRunnable.
        GuiTheme.execute(new InitRunnable(this, session, display));

        failureHandler.setProgress(7L, 10L);

        if (socket != null) {
            failureHandler.setMessage("Starting command server...");
            CommandServer.start(socket, new CommandServerHandler(session.getContext(), session.getProjectWindows(), session.getProjectWindows(), session.getRepositories(), session.getCredentials(), session.getScheduler()), session.getScheduler());
            failureHandler.setProgress(9L, 10L);
        }

        // Log and blame targets with a path open a file view with progress 9 of 10; if that
        // returns false, the Mac start-up and welcome page are skipped.
        if ((target == OpenTarget.log || target == OpenTarget.blame) && pathOrUrl != null) {
            failureHandler.setMessage("Performing command...");
            if (!session.getProjectWindows().showFileView(pathOrUrl, target, SubProgress.create(failureHandler, 0L, 9L, 10L))) {
                return;
            }
        } else {
            failureHandler.setMessage("Showing project window...");
            // Every other case selects the path in a project window; a null path selects nothing
            // in particular.
            session.getProjectWindows().select(pathOrUrl);
        }

        if (Platform.isMacOS()) {
            GuiTheme.executeLater(new MacStartup(this, display, session));
        }

        // Set only when the license set-up dialog ran in setupSession; the URL is opened only if
        // it contains "://".
        if (showWelcomePage[0]) {
            final String welcomeUrl = Settings.getString("setupFinishedUrl", "http://www.vendor.example/smartgithg/welcome");
            if (welcomeUrl != null && welcomeUrl.contains("://")) {
                Browser.open(welcomeUrl);
            }
        }
    }

    /**
     * Returns true only when the settings root did not exist yet; it is then created and older
     * settings imported, and creation failure exits with -1. Bundled defaults are loaded and the
     * properties file saved on every start.
     */
    private boolean ensureSettings(
    final AppPaths appPaths,
    final PropertiesFile propsFile,
    final LicenseStorage importer) {
        final File settingsRoot = appPaths.getSettingsRoot();
        // The license store points at the settings root before importSettings, which may import an
        // older license through it.
        importer.setDirectory(settingsRoot);

        final boolean isFirstStart;
        if (!settingsRoot.isDirectory()) {
            isFirstStart = true;
            if (!settingsRoot.mkdirs()) {
                System.err.println("Could not find/create directory \"" + settingsRoot.getAbsolutePath() + "\"!");
                System.exit(-1);
            }
            importSettings(appPaths, settingsRoot, importer);
        } else {
            isFirstStart = false;
        }
        propsFile.loadDefaults("/norterex/norterex.properties");
        propsFile.save();

        return isFirstStart;
    }

    /**
     * Copies the bundled log4j.properties only when no file exists, so an edited copy is kept;
     * both sides are read as ISO-8859-1 with platform line endings.
     */
    private void setupLogging(
    final AppPaths appPaths) {
        final String logName = "log4j.properties";
        final File log4jFile = new File(appPaths.getSettingsRoot(), logName);

        if (!log4jFile.isFile()) {
            ContentComparator.copy(
                    ResourceLoader.getResource(this.getClass(), "/norterex/" + logName),
                    log4jFile,
                    "ISO-8859-1",
                    "ISO-8859-1",
                    LineEnding.PLATFORM);
        }
        LoggerFactory.configure(LogConfiguration.fromFile(log4jFile));
        final Logger2 log = LoggerFactory.getLogger("norterex.system");
        log.info(ProgramName.getName() + " version " + ProductVersion.getInstance().getBuildId());
        logJavaInfo();
        log.info("application root: " + appPaths.getApplicationRoot());
        log.info("defaults root   : " + appPaths.getDefaultsRoot());
        log.info("settings root   : " + appPaths.getSettingsRoot());
        log.info(".app directory  : " + appPaths.getAppDirectory());
    }

    private void enableLogger() {
        Logger.enabled = true;
        Logger.logger = new TrileadLogger(this);
    }

    /**
     * macOS gets no additions; elsewhere the application root, its lib and bin folders, and in
     * non-release builds a source library folder join the search path.
     */
    private void addToolPaths(final AppPaths appPaths) {
        if (Platform.isMacOS()) {
            return;
        }

        final File root = appPaths.getApplicationRoot();
        final SearchPath paths = SearchPath.getInstance();
        paths.add(root);
        paths.add(new File(root, "lib"));
        paths.add(new File(root, "bin"));
        if (!DebugUtil.isReleaseBuild()) {
            paths.add(new File(root, "src/base/components/file/lib"));
        }
    }

    /**
     * When the license needs set-up, a dialog runs; cancelling, or a status still needing set-up
     * afterwards, exits with 1. Then license values go to system properties, the three checks may
     * post notifications, and the UrlQuery is returned. clientFactory receives the trigger from
     * startApplication.
     */
    private UrlQuery setupSession(
    final AppPaths appPaths,
    final LicenseDetails license,
    final SettingsManager settingsManager,
    final ClientFactory clientFactory,
    final NotificationCenter notifications,
    final boolean[] outShowWelcome) {
        final ApplicationSettings settings = settingsManager.getSettings();
        final LicenseFormatter licenseFormatter = settings.getLicenseSettings();
        final ProductVersion version = ProductVersion.getInstance();

        final LicenseStatus licenseStatus = license.getStatus(licenseFormatter);

        final UrlQuery urlBuilder = new UrlQuery(license);

        if (licenseStatus.needsSetup()) {
            final boolean fromNewInstallation = licenseFormatter.isNewInstallation();

            final ChangeViewCreator view = new ChangeViewCreator(this, fromNewInstallation, license,
                    appPaths, settings, settingsManager, urlBuilder, clientFactory, version,
                    licenseStatus, licenseFormatter);
            if (!view.show() || license.getStatus(licenseFormatter).needsSetup()) {
                GuiTheme.shutdown();
                System.exit(1);
            }

            // Installation defaults are applied only for a new installation on Windows, before the
            // settings are saved.
            if (fromNewInstallation && Platform.isWindows()) {
                settingsManager.applyInstallationDefaults();
            }

            settingsManager.save();

            // Evaluation builds never set the welcome flag; other builds take it from
            // setup.showWelcomePage, true by default.
            if (!ProductVersion.getInstance().isEvaluation()) {
                outShowWelcome[0] = Settings.getBoolean("setup.showWelcomePage", true);
            }
        }

        LicenseInfo2 licenseInfo = license.getLicenseInfo();

        setSystemProperties(licenseInfo);

        checkLicense(licenseInfo, urlBuilder, notifications);
        checkVersion(licenseInfo, notifications);

        checkLicenseState(version, licenseStatus, urlBuilder, notifications);

        return urlBuilder;
    }

    /**
     * Publishes product, user and license values as system properties, with the licensee name
     * preferred over the license key and missing values as empty strings.
     */
    private void setSystemProperties(final LicenseInfo2 licenseInfo) {
        final LicenseProperties properties = licenseInfo.getProperties();

        String infoKey = LicenseKeys.getProductKey();
        System.setProperty(LicenseKeys.getPropertyPrefix() + '.' + infoKey, TextUtil.nullToEmpty(properties.get(infoKey)));

        infoKey = LicenseKeys.getUserKey();
        System.setProperty(LicenseKeys.getPropertyPrefix() + '.' + infoKey, TextUtil.nullToEmpty(properties.get(infoKey)));

        infoKey = LicenseKeys.getLicenseKey();
        String licenseKey = properties.get(infoKey);
        String licenseeName = properties.get(LicenseKeys.getLicenseeKey());
        System.setProperty(LicenseKeys.getPropertyPrefix() + '.' + infoKey, licenseeName != null ? licenseeName : TextUtil.nullToEmpty(licenseKey));

        String licenseId = TextUtil.nullToEmpty(licenseInfo.getLicenseId());
        // The ID is cut at the first '-' at or after index 24: with a dash at 27 the first 27
        // characters are kept; with none, TextUtil.truncate with 0 and 32 is used. "..." is
        // appended.
        int index = licenseId.indexOf('-', 24);
        String licenseStartId = index > 0 ? licenseId.substring(0, index) : TextUtil.truncate(licenseId, 0, 32);

        System.setProperty(LicenseKeys.getPropertyPrefix() + ".Id", licenseStartId + "...");
    }

    /**
     * Commercial licenses skip every check here. If isExpiredWithGrace(true) holds, a fatal dialog
     * that allows proceeding is shown; otherwise isExpiredWithGrace(false) adds a warning
     * notification.
     */
    private void checkVersion(
    final LicenseInfo2 licenseInfo,
    final NotificationCenter notifications) {
        final boolean isCommercial = licenseInfo.isCommercial();

        if (isCommercial) {
            return;
        }

        final ProductVersion version = ProductVersion.getInstance();
        if (version.isExpiredWithGrace(true)) {
            showFatalDialog(
                    "Version Expired",
                    "This version of NorteRex/Hg has expired for non-commercial use.",
                    "Please use the most recent version from www.vendor.example.",
                    version.getDownloadUrl(),
                    true);
            return;
        }
        if (version.isExpiredWithGrace(false)) {
            notifications.addNotification(new OutdatedVersionNotification(this, "too-old", null, "Please install the most recent version of NorteRex/Hg.", Severity.WARNING, null, false, version));
        }
    }

    /**
     * Unlicensed installs are skipped; the end is the demo end for demos, else the validity end.
     */
    private void checkLicense(
    final LicenseInfo2 licenseInfo,
    final UrlQuery urlQuery,
    final NotificationCenter notifications) {
        if (!licenseInfo.isLicensed()) {
            return;
        }
        final Date end = licenseInfo.isDemo() ? licenseInfo.getDemoUntil() : licenseInfo.getValidUntil();
        // Warns when fewer than 14 days (1,209,600,000 ms) remain, which also covers an end
        // already in the past; a null end gives no warning.
        if (end != null && end.getTime() - System.currentTimeMillis() < 14L * 24 * 60 * 60 * 1000) {
            notifications.addNotification(new Notification("license-expires", "License expires", "Your license for NorteRex/Hg expires on " + LicenseStore.dateFormat.format(end) + ".", Severity.WARNING, null, false));
        }
    }

    /**
     * Posts the preview notice only when the license status read in setupSession is not valid and
     * the version has an expiry date.
     */
    private void checkLicenseState(
    final ProductVersion version,
    final LicenseStatus licenseStatus,
    final UrlQuery urlQuery,
    final NotificationCenter notifications) {
        final Date expiryDate = version.getExpiryDate();
        if (licenseStatus.isValid() || expiryDate == null) {
            return;
        }
        notifications.addNotification(new OutdatedVersionNotification(this, "preview-expires", null, "This preview version of NorteRex/Hg works until " + LicenseStore.dateFormat.format(expiryDate) + ".", Severity.INFO, null, false, version));
    }

    /**
     * Installs the exit-on-last-window filter before the macOS application menu.
     */
    static void initDisplay(final NorteRexLauncher owner, final AppSession session, final Display display) {
        owner.exitWithLastWindow(session, display);
        owner.showStartupDialog(session, display);
    }

    /**
     * Reacts to disposal of any shell that belongs to a managed window. The empty check is
     * deferred with asyncExec, so it runs after the current dispose event, and the process exits
     * with 0 once no managed window is left.
     */
    private void exitWithLastWindow(final AppSession session, final Display display) {
        final ItemCollection<ManagedWindow> windows = session.getContext().getIndex().getRoot();
        display.addFilter(SWT.Dispose, event -> {
            if (windows.getItems().stream().anyMatch(window -> window.getShell() == event.widget)) {
                display.asyncExec(() -> {
                    if (windows.getItems().isEmpty()) {
                        GuiTheme.shutdown();
                        System.exit(0);
                    }
                });
            }
        });
    }

    static void finishStart(final NorteRexLauncher owner, final AppSession session) {
        owner.showRegistrationDialog(session);
    }

    /**
     * Adds one warning per file, each with an ID built from the file name.
     */
    private void initNotifications(final NotificationCenter notifications, final Set<File> resetFiles) {
        for (final File file : resetFiles) {
            notifications.addNotification(new Notification("reset-" + file.getName(), "Settings reset", "The settings file " + file.getAbsolutePath() + " could not be read and has been reset to defaults.", Severity.WARNING, null, false));
        }
    }

    /**
     * A null display throws on every platform; after that check, only macOS gets the application
     * menu with its own menu and preferences handlers.
     */
    private void showStartupDialog(
    final AppSession session,
    @NotNull final Display display) {
        if (display == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (!Platform.isMacOS()) {
            return;
        }
        final OwnerWindow parent = GuiTheme.getWindows().getActiveWindow();
        final PreferencesAction preferencesAction = new PreferencesAction(session.getPreferences(), parent);

        MacApplicationMenu.install(ProgramName.getName(), session.getUpdateSettings(), display, new MacMenuHandler(this, session, parent), new MacPreferencesHandler(this, preferencesAction));
    }

    /**
     * Starts an update check on the configured channel, labelled with the product name and major
     * version, and reports to UpdateCheckCallback.
     */
    private void showRegistrationDialog(
    final AppSession session) {
        final UpdateSettings ni = session.getUpdateSettings();
        final UpdateCheck message = UpdateChecks.create(session.getSettingsManager().getSettings().getUpdateOptions().getChannel(), ni, AppIcons.getIconSizes(), null, session.getUiContext());
        message.setProductName("NorteRex/Hg " + ProductVersion.getInstance().getMajorVersion());
        message.start(new UpdateCheckCallback(this, session));
    }

    /**
     * An expired build gets a fatal dialog that allows no proceeding, so it always exits with -1.
     */
    private void showBetaExpiry() {
        final boolean expired = ProductVersion.getInstance().isExpired();

        if (expired) {
            showFatalDialog(
                    "Beta Version Expired",
                    "This beta version expired.",
                    "Please download and install a new one or a release version.",
                    "http://www.vendor.example/smartgithg/early-access",
                    false);
        }
    }

    /**
     * Returns only when proceed is true and proceedAnswer[0] is true after the dialog's show call;
     * otherwise the GUI shuts down and the process exits with -1. The text arguments reach
     * ExpiryDialog in a different order than they are declared here.
     */
    private void showFatalDialog(
    final String title,
    final String version,
    final String message,
    final String downloadUrl,
    final boolean proceed) {
        final boolean[] proceedAnswer = {false};
        new ExpiryDialog(this, title, version, downloadUrl, proceed, message, proceedAnswer).show();

        if (proceed && proceedAnswer[0]) {
            return;
        }
        GuiTheme.shutdown();
        System.exit(-1);
    }

    private void configureJgit() {

        final WindowCacheConfig cfg = new WindowCacheConfig();
        // The stream threshold is read in MiB from three key spellings, the first key found
        // winning, with the current configured value converted to MiB as default; a setting of 50
        // gives 52,428,800 bytes.
        final int newKey = Settings.getInt("core.jgit.streamFileThreshold", 0, Integer.MAX_VALUE,
                Settings.getInt("core.jgit.streamFileTreshold", 0, Integer.MAX_VALUE,
                        Settings.getInt("core.jgit.stream-file-treshold", 0, Integer.MAX_VALUE,
                                cfg.getStreamFileThreshold() / 1048576)));
        cfg.setStreamFileThreshold(newKey * 1024 * 1024);

        // Set before install, so non-release builds report each pack file opened.
        if (!DebugUtil.isReleaseBuild()) {
            // Report which pack files were opened
            System.setProperty("jgit.debugOpenPacks", "true");
        }

        cfg.install();
        // Two key spellings are tried in order, with 1,000,000 as the fallback.
        renameBigFileThreshold = (Settings.getInt("core.jgit.similarityFileSizeLimit", 0, Integer.MAX_VALUE,
                Settings.getInt("core.jgit.similarity-file-size-limit", 0, Integer.MAX_VALUE, 1_000_000)));
    }

    private void configureSvn(final AppPaths appPaths) throws FileNotFoundException {
        // Connection logging comes from two key spellings and defaults to on only for evaluation
        // builds; when on, connection.log in the settings root is opened with FileOutputStream,
        // which truncates an existing file.
        final boolean defaultConnectionLogging = Settings.getBoolean("defaultConnectionLogging",
                Settings.getBoolean("default-connection-logging", ProductVersion.getInstance().isEvaluation()));
        final Logger2 svnLog = LoggerFactory.getLogger("norterex.svn");
        final PrintStream connectionLog = defaultConnectionLogging ?
                new PrintStream(new FileOutputStream(new File(appPaths.getSettingsRoot(), "connection.log"))) : null;
        SvnLogging.setup(new SvnLogHandler(this, svnLog), connectionLog);
        if (connectionLog != null) {
            // The stream is registered at DEBUG level, so it also receives application log output.
            registerLogStream(new LogStream(connectionLog, LogLevel.DEBUG));
            connectionLog.flush();
        }
        // The HTTP authentication methods and TLS protocol list are set only when Settings has no
        // value for them.
        if (Settings.getProperty("svnkit.http.methods") == null) {
            System.setProperty("svnkit.http.methods", "Basic,NTLM,Digest,Negotiate");
        }
        if (Settings.getProperty("svnkit.http.sslProtocols") == null) {
            System.setProperty("svnkit.http.sslProtocols", "TLSv1.2,TLSv1.1,TLSv1");
        }

        if (!Settings.getBoolean("debug.svn.skipCloneGeneratedFileCheck", false)) {
            SvnCloneCheck.enable();
        }
        // Files above this size are handled by GitAttributesLimit; the default is 131,072 bytes
        // (128 KiB).
        GitAttributesLimit.setThreshold(Settings.getInt("svn.gitAttributesSizeThreshold", 0, Integer.MAX_VALUE, 128 * 1024));

        // The version string joins the displayed version and the release date in milliseconds with
        // "-".
        DeltaFactory.setVersion(ProductVersion.getInstance().getDisplayedVersion() + "-" + ProductVersion.getInstance().getReleaseDate().getTime());
    }

    private void configureSslVerify() {
        // Skip SSL certificate verification if configured
        if (Settings.getBoolean("http.ssl.noVerify", false)) {
            SslVerification.disable();
        }
    }

    /**
     * Unlike configureSvn, a single key is read and logging defaults to on for evaluation or
     * non-release builds; when off, a null stream is set.
     */
    private void configureGitSsh(final AppPaths appPaths) throws FileNotFoundException {
        // Setup SSH connection logging
        final boolean defaultConnectionLogging = Settings.getBoolean("defaultConnectionLogging", ProductVersion.getInstance().isEvaluation() || !DebugUtil.isReleaseBuild());
        final PrintStream connectionLog = defaultConnectionLogging ? new PrintStream(new FileOutputStream(new File(appPaths.getSettingsRoot(), "git-ssh.log"))) : null;
        com.miratra.dvcs.transport.ssh.SshLogging.setLogStream(connectionLog);
        if (connectionLog != null) {
            registerLogStream(new LogStream(connectionLog, LogLevel.DEBUG));
            connectionLog.flush();
        }
    }

    private void configureSshTrace() {
        SshTrace.setEnabled(!DebugUtil.isReleaseBuild() || ProductVersion.getInstance().isEvaluation());
    }

    /**
     * Default files are copied first; then the older settings folders are tried newest first (4.6,
     * 4.5, 4, 3) and only the first existing one is imported.
     */
    private void importSettings(
    final AppPaths appPaths,
    final File settingsRoot,
    final LicenseStorage importer) {
        copyDefaultFile("accelerators.xml", appPaths);
        copyDefaultFile("credentials.xml", appPaths);
        copyDefaultFile("hostingProviders.xml", appPaths);
        copyDefaultFile("projects.xml", appPaths);
        copyDefaultFile("settings.xml", appPaths);
        copyDefaultFile("tools.xml", appPaths);
        copyDefaultFile("ui-config.xml", appPaths);
        copyDefaultFile("ui-settings.xml", appPaths);

        if (importFromVersion(new File(defaultDir, "4.6"), settingsRoot, importer)) {
            return;
        }
        if (importFromVersion(new File(defaultDir, "4.5"), settingsRoot, importer)) {
            return;
        }
        if (importFromVersion(new File(defaultDir, "4"), settingsRoot, importer)) {
            return;
        }
        importFromVersion(new File(defaultDir, "3"), settingsRoot, importer);
    }

    /**
     * Returns false when the folder is absent and true whenever it exists, after copying the fixed
     * file list and trying the license import.
     */
    private boolean importFromVersion(
    final File importDir,
    final File settingsRoot,
    final LicenseStorage importer) {
        if (!importDir.isDirectory()) {
            return false;
        }
        copyFile("passwords", importDir, settingsRoot);
        copyFile("norterex.properties", importDir, settingsRoot);
        copyFile("accelerators.xml", importDir, settingsRoot);
        copyFile("credentials.xml", importDir, settingsRoot);
        copyFile("hostingProviders.xml", importDir, settingsRoot);
        copyFile("projects.xml", importDir, settingsRoot);
        copyFile("settings.xml", importDir, settingsRoot);
        copyFile("tools.xml", importDir, settingsRoot);
        copyFile("ui-config.xml", importDir, settingsRoot);
        copyFile("ui-settings.xml", importDir, settingsRoot);

        importLicense(importDir, importer);
        return true;
    }

    /**
     * IOException and LicenseException are ignored, so a bad old license file does not stop the
     * first start.
     */
    private void importLicense(final File importDir, final LicenseStorage importer) {
        try {
            final File oldLicense = new File(importDir, "license");
            if (importer.isLicenseFile(oldLicense)) {
                importer.importLicense(oldLicense);
            }
        } catch (final IOException ignored) {
        } catch (final LicenseException ignored) {
        }
    }

    /**
     * Maps path placeholders to directories for settings values; the app macro is added only when
     * an app directory exists, and "~" maps to the user home.
     */
    private static MacroResolver createMacros(final AppPaths appPaths) {
        final MacroTable macros = new MacroTable();
        macros.put("${norterex.install}", appPaths.getApplicationRoot());
        macros.put("${norterex.settings}", appPaths.getSettingsRoot());

        File appDir = appPaths.getAppDirectory();
        if (appDir != null) {
            macros.put("${norterex.app}", appDir);
        }

        macros.put("~", Settings.USER_HOME);
        return macros;
    }

    /**
     * The FS is built once from the configured Git executable. For each root path of a Git project
     * that has stored RootSettings, they are applied to the repository's config file and saved; an
     * AppException is logged as a warning and the loop goes on.
     */
    private static void convertRootSettings(final ProjectSettings nodeConfig, final GitSettings customGitConfig, final Logger2 log) {
        org.eclipse.jgit.util.FS fs = GitRunner.createFS(customGitConfig.getExecutable());
        for (final ProjectNode node : nodeConfig.getNodes()) {
            if (!(node instanceof GitProject)) {
                continue;
            }
            for (final File file : ((GitProject) node).getRootPaths().getPaths()) {
                final RootSettings rootSettings = nodeConfig.getRootIndex().getRoots().contains(file) ? nodeConfig.getRootIndex().getRootSettings(file) : null;
                if (rootSettings != null) {
                    try {
                        final GitConfigFile gitConfig = GitConfigFile.open(file, fs);
                        gitConfig.apply(rootSettings);
                        log.info("Converting root settings for " + file + " to .git/norterex.config");
                        gitConfig.save(false);
                    } catch (AppException e) {
                        log.warn(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Writes system properties, environment variables and the class path to the given log at INFO
     * level.
     */
    private static void logEnvironment(Logger2 log) {
        SystemInfo.logProperties(log, LogLevel.INFO);

        log.info("Environment variables:");
        SystemInfo.logEnvironment(log, LogLevel.INFO);

        SystemInfo.logClassPath(NorteRexLauncher.class.getClassLoader(), log, LogLevel.INFO);
    }
}

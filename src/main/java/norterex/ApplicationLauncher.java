/*
 * Base class for program entry points built on jopt-simple. start lets the subclass define
 * options, parses the arguments, and on a parse error prints it with the usage and exits with -1;
 * otherwise run gets the parsed options. The protected helpers cover start-up steps such as
 * checking the Java version, naming the display, adding log streams, setting a JNA temp folder,
 * logging Java details and copying default settings files.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import joptsimple.OptionException;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class ApplicationLauncher {

    private final String appName;
    private final String[] args;
    private final OptionParser parser = new OptionParser();
    /**
     * Set by defineOptions; stays null if an override skips super, and then isHelpRequested is
     * always false.
     */
    private OptionSpec<Void> helpOption;

    protected ApplicationLauncher(@NotNull String appName, @NotNull String[] args) {
        this.appName = appName;
        this.args = args;
    }

    public final void start() {
        // Options must be defined before parsing, or the parser rejects them as unknown.
        defineOptions(parser);
        final OptionSet options;
        try {
            options = parser.parse(args);
        } catch (OptionException e) {
            System.err.println(e.getMessage());
            printHelp();
            System.exit(-1);
            // Not reached after System.exit, but it keeps options definitely assigned for the
            // compiler.
            return;
        }
        run(options);
    }

    protected void defineOptions(@NotNull OptionParser parser) {
        // Accepts --help and -?; forHelp lets help be asked for even when required options are
        // missing.
        helpOption = parser.acceptsAll(java.util.Arrays.asList("help", "?"), "show this help").forHelp();
    }

    protected abstract void run(@NotNull OptionSet options);

    protected final boolean isHelpRequested(@NotNull OptionSet options) {
        return helpOption != null && options.has(helpOption);
    }

    protected final void printHelp() {
        System.out.println("Usage: " + appName + " [options] [directory|url]");
        try {
            parser.printHelpOn(System.out);
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }
    }

    protected final void checkJavaVersion(@NotNull String minimumVersion) {
        // A missing property gives "0", which is below any real minimum, so the program exits.
        final String version = System.getProperty("java.specification.version", "0");
        if (compareVersions(version, minimumVersion) < 0) {
            System.err.println(ProgramName.getName() + " requires Java " + minimumVersion + " or newer (running on Java " + version + ").");
            System.exit(-1);
        }
    }

    /**
     * Compares dot-separated parts as numbers, missing parts counting as 0: "1.8" vs "11" gives 1
     * < 11, and "17" equals "17.0".
     */
    private static int compareVersions(@NotNull String version1, @NotNull String version2) {
        final String[] parts1 = version1.split("\\.");
        final String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            final int part1 = i < parts1.length ? parseInt(parts1[i]) : 0;
            final int part2 = i < parts2.length ? parseInt(parts2[i]) : 0;
            if (part1 != part2) {
                return Integer.compare(part1, part2);
            }
        }
        return 0;
    }

    private static int parseInt(@NotNull String text) {
        try {
            // Drops everything from the first non-digit: "8u" gives 8, while "ea" leaves an empty
            // string that fails to parse and gives 0.
            return Integer.parseInt(text.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    protected void initialize(@NotNull AppPaths appPaths) {
        Display.setAppName(appName);
        Display.setAppVersion(ProductVersion.getInstance().getDisplayedVersion());
    }

    protected final void registerLogStream(@NotNull LogStream stream) {
        LoggerFactory.addStream(stream);
    }

    protected final void setupJna(@NotNull File settingsRoot) {
        // An existing jna.tmpdir is kept; if the folder cannot be made, the property stays unset.
        if (System.getProperty("jna.tmpdir") == null) {
            final File jnaDir = new File(settingsRoot, "jna");
            if (jnaDir.isDirectory() || jnaDir.mkdirs()) {
                System.setProperty("jna.tmpdir", jnaDir.getAbsolutePath());
            }
        }
    }

    protected final void logJavaInfo() {
        final Logger2 log = LoggerFactory.getLogger(appName + ".system");
        log.info("java version    : " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ")");
        log.info("java home       : " + System.getProperty("java.home"));
        log.info("os              : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " (" + System.getProperty("os.arch") + ")");
    }

    /**
     * Never overwrites an existing settings file; prefers the defaults folder, then a class-path
     * resource under the app name, and does nothing if neither exists.
     */
    protected final void copyDefaultFile(@NotNull String name, @NotNull AppPaths appPaths) {
        final File target = new File(appPaths.getSettingsRoot(), name);
        if (target.exists()) {
            return;
        }
        final File source = new File(appPaths.getDefaultsRoot(), name);
        if (source.isFile()) {
            copyFile(name, appPaths.getDefaultsRoot(), appPaths.getSettingsRoot());
            return;
        }
        try (InputStream input = ApplicationLauncher.class.getResourceAsStream("/" + appName + "/" + name)) {
            if (input != null) {
                Files.copy(input, target.toPath());
            }
        } catch (IOException e) {
            // Failures are only printed, so start-up continues without the file.
            System.err.println("Could not create " + target.getAbsolutePath() + ": " + e.getMessage());
        }
    }

    protected final void copyFile(@NotNull String name, @NotNull File sourceDir, @NotNull File targetDir) {
        final File source = new File(sourceDir, name);
        if (!source.isFile()) {
            return;
        }
        try {
            // Replaces any existing target and keeps file attributes such as the modification
            // time.
            Files.copy(source.toPath(), new File(targetDir, name).toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        } catch (IOException e) {
            System.err.println("Could not copy " + source.getAbsolutePath() + ": " + e.getMessage());
        }
    }
}

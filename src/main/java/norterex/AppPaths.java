/*
 * Holds the application's directories as immutable values: the install root where the code was
 * loaded from, the defaults folder below it, a settings folder per major version, and on macOS the
 * enclosing .app bundle. create derives all of them; several getters are plain aliases of the same
 * fields.
 */
package norterex;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AppPaths {

    private final File applicationRoot;
    private final File defaultsRoot;
    private final File settingsRoot;
    @Nullable
    private final File appDirectory;

    public AppPaths(@NotNull File applicationRoot, @NotNull File defaultsRoot, @NotNull File settingsRoot, @Nullable File appDirectory) {
        this.applicationRoot = applicationRoot;
        this.defaultsRoot = defaultsRoot;
        this.settingsRoot = settingsRoot;
        this.appDirectory = appDirectory;
    }

    @NotNull
    public static File getDefaultBaseDirectory() {
        // A hidden folder in Settings.USER_HOME named after the lower-cased short program name.
        return new File(Settings.USER_HOME, "." + ProgramName.getShortName().toLowerCase());
    }

    @NotNull
    public static AppPaths create(@NotNull String majorVersion, @NotNull File baseDirectory) {
        final File applicationRoot = findApplicationRoot();
        // Each major version gets its own settings folder, such as base/5, while defaults sit in
        // root/default.
        return new AppPaths(applicationRoot, new File(applicationRoot, "default"), new File(baseDirectory, majorVersion), findAppDirectory(applicationRoot));
    }

    @NotNull
    private static File findApplicationRoot() {
        try {
            final CodeSource source = AppPaths.class.getProtectionDomain().getCodeSource();
            if (source != null) {
                // The code source is the jar or class directory; its parent is taken as the
                // install root.
                final File location = new File(source.getLocation().toURI()).getAbsoluteFile();
                final File parent = location.getParentFile();
                if (parent != null) {
                    return parent;
                }
            }
        } catch (URISyntaxException | SecurityException ignored) {
        }
        // Used when there is no code source, no parent, or the location cannot be turned into a
        // file.
        return new File(System.getProperty("user.dir")).getAbsoluteFile();
    }

    @Nullable
    private static File findAppDirectory(@NotNull File applicationRoot) {
        // Only macOS has bundles; elsewhere this is always null.
        if (!Platform.isMac()) {
            return null;
        }
        // Starts at the root itself and returns the nearest ancestor whose name ends in ".app".
        for (File dir = applicationRoot; dir != null; dir = dir.getParentFile()) {
            if (dir.getName().endsWith(".app")) {
                return dir;
            }
        }
        return null;
    }

    @NotNull
    public File getApplicationRoot() {
        return applicationRoot;
    }

    @NotNull
    public File getDefaultsRoot() {
        return defaultsRoot;
    }

    @NotNull
    public File getSettingsRoot() {
        return settingsRoot;
    }

    @NotNull
    public File getSettingsDirectory() {
        return settingsRoot;
    }

    @Nullable
    public File getAppDirectory() {
        return appDirectory;
    }

    @Nullable
    public File getAppBundleDirectory() {
        return appDirectory;
    }

    @Nullable
    public File getBundleDir() {
        return appDirectory;
    }

    @NotNull
    public File getInstallDir() {
        return getApplicationRoot();
    }
}

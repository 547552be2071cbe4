/*
 * Looks for the Git and Mercurial executables as a background operation of a setup wizard, then
 * hands both results, either possibly null, to the wizard. A configured file is kept if it exists.
 * Otherwise find() tries the shared search path, then each PATH entry, then a fixed list of common
 * directories plus the application's bin directory.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SearchExecutablesTask implements Operation {

    private final SetupWizard wizard;
    private final AppPaths appPaths;
    private final ClientFactory clientFactory;
    private final AbstractUsagePage usagePage;
    private final File gitExecutable;
    private final File hgExecutable;
    private final OwnerWindow owner;

    SearchExecutablesTask(@NotNull SetupWizard wizard, @NotNull AppPaths appPaths, @NotNull ClientFactory clientFactory, @NotNull AbstractUsagePage usagePage,
                          @Nullable File gitExecutable, @Nullable File hgExecutable, @NotNull OwnerWindow owner) {
        this.wizard = wizard;
        this.appPaths = appPaths;
        this.clientFactory = clientFactory;
        this.usagePage = usagePage;
        this.gitExecutable = gitExecutable;
        this.hgExecutable = hgExecutable;
        this.owner = owner;
    }

    @Nullable
    @Override
    public ActionListener execute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker) {
        failureHandler.setMessage("Looking for Git...");
        // A configured executable is used only if it is an existing file; a path that no longer
        // exists falls back to searching.
        final File git = gitExecutable != null && gitExecutable.isFile() ? gitExecutable : find(Platform.isWindows() ? "git.exe" : "git");
        // On cancellation the returned listener shows the usage page again, and setExecutables is
        // never reached.
        if (cancellationChecker.isCancelled()) {
            return window -> wizard.showPage(usagePage);
        }
        failureHandler.setMessage("Looking for Mercurial...");
        final File hg = hgExecutable != null && hgExecutable.isFile() ? hgExecutable : find(Platform.isWindows() ? "hg.exe" : "hg");
        if (cancellationChecker.isCancelled()) {
            return window -> wizard.showPage(usagePage);
        }
        wizard.setExecutables(git, hg);
        return null;
    }

    @Nullable
    private File find(@NotNull String name) {
        final File bundled = SearchPath.getInstance().find(name);
        if (bundled != null) {
            return bundled;
        }
        final String path = System.getenv("PATH");
        if (path != null) {
            for (final String directory : path.split(File.pathSeparator)) {
                // An empty PATH entry, as between two adjacent separators, is skipped.
                if (directory.isEmpty()) {
                    continue;
                }
                final File file = new File(directory, name);
                if (file.isFile() && file.canExecute()) {
                    return file;
                }
            }
        }
        // Last resort: fixed Unix-style locations, then the bin directory under the application
        // root. The first executable file found wins.
        for (final String directory : new String[] {"/usr/bin", "/usr/local/bin", "/opt/local/bin", "/opt/homebrew/bin",
                new File(appPaths.getApplicationRoot(), "bin").getPath()}) {
            final File file = new File(directory, name);
            if (file.isFile() && file.canExecute()) {
                return file;
            }
        }
        return null;
    }
}

/*
 * Runs hg to read the log of a repository or of a path in it, then opens a log window with the
 * result through GuiTheme.callInUi. doExecute reports progress and gets the executable from
 * services.createContext, which throws when no hg executable is configured. It then reads the
 * changesets for the requested path and scope. For a path below the root, it reads the root's full
 * default log a second time for the graph.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Display;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** Opens the log window of a Mercurial repository or file. */
public final class HgLogOperation extends OperationBase {
    @NotNull
    private final RepositoryEntry2 location;
    @NotNull
    private final LogScope scope;
    @NotNull
    private final HgServices services;

    public HgLogOperation(@NotNull RepositoryEntry2 location, @NotNull LogScope scope, @NotNull HgServices services, @NotNull ServiceContext settings,
                          @NotNull Callback callback) {
        super(callback);
        this.location = location;
        this.scope = scope;
        this.services = services;
    }

    @Nullable
    @Override
    protected ActionListener doExecute(@NotNull FailureHandler failureHandler, @NotNull CancellationChecker cancellationChecker,
                                       @NotNull OwnerWindow ownerWindow) throws AppException {
        failureHandler.report("Reading the log of " + location.getLabel());
        final HgExecutable executable = services.createContext(location.getLocation(), ownerWindow).getExecutable();
        // The cancellation checker is handed to the read so a cancelled operation can stop it.
        final List<String[]> changesets = HgLogWindow.readLog(executable, location.getLocation().getFile(), location.getPath(), scope, cancellationChecker);
        // At the root, the changesets already are the full log, so they double as the graph and hg
        // runs only once.
        final List<String[]> graph = location.getPath().isRoot() ? changesets
            : HgLogWindow.readLog(executable, location.getLocation().getFile(), FilePath.ROOT, LogScope.DEFAULT, cancellationChecker);
        // The window is created inside callInUi, where Display.getCurrent gives the UI thread's
        // display, as SWT widgets need.
        GuiTheme.callInUi(() -> {
            final HgLogWindow window = new HgLogWindow(Display.getCurrent(), location, services, executable, scope);
            // The window is entered in the services' window index before it is shown.
            window.register(services.getIndex());
            window.show(changesets, graph);
            return window;
        });
        // The window is opened here, so no listener is returned to the caller.
        return null;
    }
}

/*
 * Gives commands their hg executable, built afresh from the current settings, and their contexts,
 * which all share one session pool. It also hands out the window index and the scheduler that
 * every executable runs with.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The Mercurial services of the application: how hg commands are run, and where its windows are listed. */
public class HgServices extends CommandExecutor implements ServiceContext, ExecutableProvider {
    @NotNull
    private final WindowRegistry index;
    @NotNull
    private final SettingsManager settingsManager;
    @NotNull
    private final ClientFactory scheduler;
    /**
     * There is one pool per HgServices, and every context made by createContext gets this same
     * pool.
     */
    @NotNull
    private final HgSessionPool sessionPool = new HgSessionPool();

    @NotNull
    public ClientFactory getScheduler() {
        return scheduler;
    }

    public HgServices(@NotNull WindowRegistry index, @NotNull SettingsManager settingsManager, @NotNull ClientFactory scheduler) {
        this.index = index;
        this.settingsManager = settingsManager;
        this.scheduler = scheduler;
    }

    @NotNull
    public WindowRegistry getIndex() {
        return index;
    }

    @NotNull
    public HgSessionPool getSessionPool() {
        return sessionPool;
    }

    /** The hg executable the settings name. */
    @NotNull
    @Override
    public HgExecutable getExecutable() {
        // A new executable is built on each call, so a changed setting takes effect on the next
        // command.
        return new HgExecutable(settingsManager.getSettings().getHgSettings().getExecutable(), scheduler, NullScriptRunner.instance, ExecutionHook.NONE);
    }

    @NotNull
    @Override
    protected HgContext createContext(@NotNull Location location, @NotNull OwnerWindow owner) throws AppException {
        final HgExecutable executable = getExecutable();
        // When the settings name no executable file, HgNotConfiguredException is thrown before any
        // context is made.
        if (!executable.hasFile()) {
            throw new HgNotConfiguredException();
        }
        return new HgContext(executable, location.getFile(), sessionPool);
    }
}

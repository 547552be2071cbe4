package norterex;

import org.jetbrains.annotations.NotNull;

/** The Mercurial services of the application: how hg commands are run, and where its windows are listed. */
public class HgServices extends CommandExecutor implements ServiceContext {
    @NotNull
    private final WindowRegistry index;

    public HgServices(@NotNull WindowRegistry index) {
        this.index = index;
    }

    @NotNull
    public WindowRegistry getIndex() {
        return index;
    }
}

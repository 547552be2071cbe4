package norterex;

import org.jetbrains.annotations.NotNull;

/** Help > Check for Latest Build: asks for a newer build, whatever the settings' channel. */
public final class CheckForLatestBuildAction extends ContentComponent {
    private final RemoteContext remote;
    private final OwnerWindow owner;

    public CheckForLatestBuildAction(@NotNull ApplicationSettings settings, @NotNull RemoteContext remote, @NotNull OwnerWindow owner) {
        super(Application.getCheckForLatestBuildLabel());
        this.remote = remote;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        remote.checkForUpdate("build", new UpdateSettings(owner.getShell().getDisplay()));
    }
}

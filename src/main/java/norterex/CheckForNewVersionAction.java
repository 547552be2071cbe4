package norterex;

import org.jetbrains.annotations.NotNull;

/** Help > Check for New Version: asks for a newer release of the channel that the settings choose. */
public final class CheckForNewVersionAction extends ContentComponent {
    private final ApplicationSettings settings;
    private final RemoteContext remote;
    private final OwnerWindow owner;

    public CheckForNewVersionAction(@NotNull ApplicationSettings settings, @NotNull RemoteContext remote, @NotNull OwnerWindow owner) {
        super(Application.getCheckForNewVersionLabel());
        this.settings = settings;
        this.remote = remote;
        this.owner = owner;
    }

    @Override
    protected void execute() {
        remote.checkForUpdate(settings.getUpdateOptions().getChannel(), new UpdateSettings(owner.getShell().getDisplay()));
    }
}

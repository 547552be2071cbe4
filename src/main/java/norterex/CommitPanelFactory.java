/*
 * Creates the commit message panel. With a repository, the root is wrapped as a remote log so
 * earlier messages can be picked; with a null repository, the log is null and insertion is off.
 * The instance form binds the context once for reuse.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitPanelFactory implements CommitMessagePanelFactory {
    private final AppContext ownerOptions;

    public static CommitMessagePanel create(Location repository, @NotNull AppContext owner, @NotNull OwnerWindow parent) {
        RemoteLog remoteLog = repository != null ? RemoteLog.of(new RepositoryFile(repository, FilePath.ROOT)) : null;
        return new CommitSelectorPage(remoteLog, owner, parent);
    }

    public CommitPanelFactory(@NotNull AppContext ownerOptions) {
        this.ownerOptions = ownerOptions;
    }

    public CommitMessagePanel createPanel(Location selector, @NotNull OwnerWindow ownerWindow) {
        return create(selector, this.ownerOptions, ownerWindow);
    }
}

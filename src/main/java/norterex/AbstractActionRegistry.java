/*
 * Base for classes that fill an action registry. Each action is registered with the shared host
 * registry under its identifier and is also attached to a per-instance ActionList, which
 * getActions exposes. Subclasses call registerDefaults to install the common actions, built from
 * the context, window, tree model, project selection, session, preview state and services passed
 * in. They may add their own actions through register.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractActionRegistry {
    /**
     * Receives every component passed through register; it is created once in the constructor and
     * never replaced.
     */
    private final ActionList actions;
    protected final ActionRegistry host;

    protected AbstractActionRegistry(@NotNull ActionRegistry host) {
        super();
        if (host == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.actions = new ActionList();
            this.host = host;
        }
    }

    public final ActionList getActions() {
        return this.actions;
    }

    /**
     * Registers the component with the host under the identifier first, then attaches it to this
     * instance's list, so each action appears in both. Both steps run on every call, with no check
     * for a component or identifier already seen.
     */
    protected final void register(ActionId actionId, ContentComponent visitor) {
        this.host.register(visitor, actionId);
        this.actions.attach(visitor);
    }

    /**
     * The update settings are read once from the services' index and supply both the exit action
     * and the display shared by the three copy actions.
     */
    protected final void registerDefaults(AbstractRepositoryContext context, OwnerWindow ownerWindow, ChangeTreeModel treeModel, ProjectSelection projects, SessionView session, PreviewState preview, RepositoryServices services, ContentComponent contentComponent) {
        UpdateSettings settings = services.getIndex().getSettings();
        this.register(ActionIds.openDocumentation, new OpenDocumentationAction(ownerWindow));
        // Exit, preferences and about are registered only when not running on macOS; on that
        // platform those three identifiers get no action from here.
        if (!Platform.isMacOs()) {
            this.register(ActionIds.exit, new ExitAction(settings));
            this.register(ActionIds.preferences, new PreferencesAction(services.getStashStore(), ownerWindow));
            this.register(ActionIds.about, new OpenRepositoryTask(services.getCommandFactory(), ownerWindow));
        }

        // Each version check builds its own RemoteContext over the same remote store and owner
        // window.
        this.register(ActionIds.checkForNewVersion, new CheckForNewVersionAction(services.getCredentialStore(), new RemoteContext(services.getRemoteStore(), ownerWindow), ownerWindow));
        this.register(ActionIds.checkForLatestBuild, new CheckForLatestBuildAction(services.getCredentialStore(), new RemoteContext(services.getRemoteStore(), ownerWindow), ownerWindow));
        this.register(ActionIds.contactSupport, new ContactSupportAction(services.getRepositoryStore()));
        this.register(ActionIds.mailingList, new OpenContactPageAction(ownerWindow));
        this.register(ActionIds.register, new RegisterAction(services.getTagStore(), ownerWindow));
        Display display = settings.getDisplay();
        this.register(ActionIds.copyName, CopyActions.createCopyName(context, display));
        this.register(ActionIds.copyPath, CopyActions.createCopyPath(context, display));
        this.register(ActionIds.copyRelativePath, CopyActions.createCopyRelativePath(context, display));
        this.register(ActionIds.projectManager, new ProjectManagerAction(projects, services.getUiContext(), ownerWindow));
        this.register(ActionIds.projectClose, new ProjectCloseAction(context, session));
        // The content component passed in is itself registered as the tool bar toggle, and the
        // object store's component serves as the new-window action, rather than new action
        // objects.
        this.register(ActionIds.viewToolBar, contentComponent);
        this.register(ActionIds.viewIgnored, ViewFilterActions.createIgnored(context, treeModel));
        this.register(ActionIds.viewRecursive, ViewFilterActions.createRecursive(context, treeModel));
        this.register(ActionIds.viewUnchanged, ViewFilterActions.createUnchanged(context, treeModel));
        this.register(ActionIds.viewUnversioned, ViewFilterActions.createUnversioned(context, treeModel));
        this.register(ActionIds.newWindow, services.getObjectStore().getComponent());
        // The preview actions come straight from the preview state, except undo, whose handler is
        // wrapped in a new PreviewUndoAction.
        this.register(ActionIds.previewIgnoreCaseChange, preview.getIgnoreCaseChange());
        this.register(ActionIds.previewIgnoreWhitespaces, preview.getIgnoreWhitespaces());
        this.register(ActionIds.previewNext, preview.getNext());
        this.register(ActionIds.previewPrevious, preview.getPrevious());
        this.register(ActionIds.previewRefresh, preview.getRefresh());
        this.register(ActionIds.previewSettings, preview.getSettings(ownerWindow));
        this.register(ActionIds.previewUndo, new PreviewUndoAction(preview.getUndo()));
    }

}

package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.DialogSettingsProvider;
import com.miratra.richtext.gui.DialogBoundsStore;
import com.miratra.richtext.gui.DialogSettings;

/** The default actions of a project window (exit, preferences, about, update checks, support, copy, project manager, view filters) and its local actions on the selected repository. */
final class ProjectActionRegistry extends AbstractActionRegistry {
    ProjectActionRegistry(@NotNull ActionRegistry host, @NotNull AbstractRepositoryContext context, @NotNull OwnerWindow ownerWindow,
                          @NotNull ChangeTreeModel treeModel, @NotNull ProjectSelection projects, @NotNull SessionView session,
                          @NotNull PreviewState preview, @NotNull RepositoryServices services, @NotNull ContentComponent viewToolBar,
                          @NotNull ProjectActionContext actionContext, @NotNull AppContext app) {
        super(host);
        registerDefaults(context, ownerWindow, treeModel, projects, session, preview, services, viewToolBar);
        final ContentComponent gitCommit = host.getAction(ActionIds.commit);
        final CommitAction hgCommit = new CommitAction(actionContext, actionContext.getHgSelection(), new DialogBoundsStore(), actionContext, actionContext, app, app.getHgServices());
        register(ActionIds.commit, new ContentComponent(gitCommit.getText()) {
            @Override
            public boolean isEnabled() {
                return hgCommit.isEnabled() || gitCommit.isEnabled();
            }

            @Override
            protected void execute() {
                (hgCommit.isEnabled() ? hgCommit : gitCommit).onClick();
            }
        });
        final RemoveUntrackedAction hgRemove = new RemoveUntrackedAction(actionContext.getHgSelection(), actionContext, new DialogSettingsProvider(), actionContext);
        register(ActionIds.remove, new ContentComponent(RemoveTexts.getCommandName()) {
            @Override
            public boolean isEnabled() {
                return hgRemove.isEnabled() || actionContext.getRepository() != null && !actionContext.getFileSelection().getStatuses().isEmpty();
            }

            @Override
            protected void execute() {
                if (hgRemove.isEnabled()) {
                    hgRemove.onClick();
                } else {
                    actionContext.removeGitFiles();
                }
            }
        });
        final UndoCommitCommand undoCommand = new UndoCommitCommand(host.getAction(ActionIds.commit));
        register(ActionIds.undoLastCommit, actionContext.getAction(new UndoLastCommitHandler(actionContext, undoCommand, actionContext), UndoLastCommitTexts.getTitle()));
        register(ActionIds.editCommitMessage, actionContext.getAction(new EditCommitMessageHandler(actionContext, new DialogSettings(), actionContext, new CommitPanelFactory(app)),
                EditCommitMessageTexts.getTitle()));
        register(ActionIds.assumeUnchangedToggle, new AssumeUnchangedHandler(actionContext, actionContext));
    }
}

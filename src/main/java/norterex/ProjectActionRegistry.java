/*
 * Builds the project window's action table: the host's defaults come first, then each
 * version-control command is registered under its ActionIds key. Nine of the entries pair a
 * Mercurial implementation with a Git one behind a single menu item through either, which decides
 * at click time which side runs; the rest are single actions. The constructor only wires objects
 * together, and what an entry does when clicked lives in the action classes it hands over.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

import com.miratra.common.gui.DialogSettingsProvider;
import com.miratra.richtext.gui.DialogBoundsStore;
import com.miratra.richtext.gui.DialogSettings;
import com.miratra.richtext.gui.DialogStateStore;
import com.miratra.richtext.gui.GuiTheme;

/** The default actions of a project window (exit, preferences, about, update checks, support, copy, project manager, view filters) and its local actions on the selected repository. */
final class ProjectActionRegistry extends AbstractActionRegistry {
    ProjectActionRegistry(@NotNull ActionRegistry host, @NotNull AbstractRepositoryContext context, @NotNull OwnerWindow ownerWindow,
                          @NotNull ChangeTreeModel treeModel, @NotNull ProjectSelection projects, @NotNull SessionView session,
                          @NotNull PreviewState preview, @NotNull RepositoryServices services, @NotNull ContentComponent viewToolBar,
                          @NotNull ProjectActionContext actionContext, @NotNull AppContext app) {
        super(host);
        registerDefaults(context, ownerWindow, treeModel, projects, session, preview, services, viewToolBar);
        register(ActionIds.viewStaged, ViewFilterActions.createStaged(context, treeModel));
        // Commit pairs the Mercurial CommitAction, which receives actionContext in several of its
        // roles, with the Git commit action that actionContext creates itself.
        register(ActionIds.commit, either(new CommitAction(actionContext, actionContext.getHgSelection(), new DialogBoundsStore(), actionContext, actionContext, app,
                app.getHgServices()), actionContext.createCommitAction()));
        register(ActionIds.remove, either(new RemoveUntrackedAction(actionContext.getHgSelection(), actionContext, new DialogSettingsProvider(), actionContext),
                new ContentComponent(RemoveTexts.getCommandName()) {
                    @Override
                    public boolean isEnabled() {
                        return actionContext.getRepository() != null && !actionContext.getFileSelection().getStatuses().isEmpty();
                    }

                    @Override
                    protected void execute() {
                        actionContext.removeGitFiles();
                    }
                }));
        // The Git side is the action host returns for the same id at this point, so this pairing
        // relies on host already holding a merge action; the rebase, cherry-pick, resolve and
        // stash entries below follow the same pattern.
        register(ActionIds.merge, either(new MergeAction(actionContext.getHgSelection(), actionContext, app, new DialogStateStore(), actionContext), host.getAction(ActionIds.merge)));
        register(ActionIds.rebaseHeadTo, either(actionContext.createHgRebaseAction(true, RebaseTexts.getRebaseHeadToLabel()), host.getAction(ActionIds.rebaseHeadTo)));
        register(ActionIds.rebaseToHead, either(actionContext.createHgRebaseAction(false, RebaseTexts.getRebaseToHeadLabel()), host.getAction(ActionIds.rebaseToHead)));
        register(ActionIds.rebaseContinue, either(actionContext.createHgRebaseContinueAction(RebaseTexts.getContinueLabel()), host.getAction(ActionIds.rebaseContinue)));
        register(ActionIds.cherryPick, either(actionContext.createHgCherryPickAction(CherryPickTexts.getTitle()), host.getAction(ActionIds.cherryPick)));
        register(ActionIds.resolve, either(new ResolveAction(actionContext.getHgSelection(), new DialogStateStore(), actionContext), host.getAction(ActionIds.resolve)));
        register(ActionIds.stashSave, either(new ShelveAction(actionContext.getHgSelection(), actionContext), host.getAction(ActionIds.stashSave)));
        // The undo command wraps the commit action that host returns for ActionIds.commit, read
        // after the commit entry above has been registered.
        final UndoCommitCommand undoCommand = new UndoCommitCommand(host.getAction(ActionIds.commit));
        register(ActionIds.undoLastCommit, actionContext.getAction(new UndoLastCommitHandler(actionContext, undoCommand, actionContext), UndoLastCommitTexts.getTitle()));
        register(ActionIds.editCommitMessage, actionContext.getAction(new EditCommitMessageHandler(actionContext, new DialogSettings(), actionContext, new CommitPanelFactory(app)),
                EditCommitMessageTexts.getTitle()));
        register(ActionIds.assumeUnchangedToggle, new AssumeUnchangedHandler(actionContext, actionContext));
        // The submodule handler looks up the labels of other actions by id through host whenever
        // it asks for one.
        register(ActionIds.submoduleInit, actionContext.getAction(new ModuleActionHandler(actionContext, actionContext, id -> host.getAction(id).getText(), actionContext.getSubmoduleOptions(),
                new MessageBuilder()), SubmoduleTexts.getInitLabel()));
        register(ActionIds.submoduleSync, actionContext.createSyncAction());
        register(ActionIds.submoduleReset, actionContext.createResetAction());
        register(ActionIds.submoduleRegister, actionContext.createRegisterAction());
        register(ActionIds.submoduleUnregister, new SubmoduleUpdateAction(actionContext, actionContext));
    }

    // the first-commit action where it applies (to a Mercurial working copy), else the one for Git; run once the menu closed, as its dialogs are modal
    @NotNull
    private static ContentComponent either(@NotNull ContentComponent mercurial, @NotNull ContentComponent git) {
        // The combined entry always shows the Git action's text, whichever side later runs.
        return new ContentComponent(git.getText()) {
            @Override
            public boolean isEnabled() {
                // Enabled as soon as either side is, so the entry stays available in a working
                // copy that only one side can handle.
                return mercurial.isEnabled() || git.isEnabled();
            }

            @Override
            protected void execute() {
                // The side is chosen at click time, not at construction, and Mercurial wins when
                // both report enabled; for example, with Mercurial disabled and Git enabled, the
                // Git action runs.
                final ContentComponent action = mercurial.isEnabled() ? mercurial : git;
                GuiTheme.executeLater(action::onClick);
            }
        };
    }
}

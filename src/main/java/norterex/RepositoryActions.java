/*
 * Registers every action of the log window under its id and builds the menus and toolbars that
 * refer to those ids. The constructor does all the registering: tool bars from the shell provider,
 * copy actions, layout and view switches, coloring toggles, git operations, and comment and
 * pull-request actions. Each of these is wired with the model, the filter context and services
 * taken from the window context. The menus built later list only ids, so every id they add must
 * already be registered here. The toolbar context instead holds its own action instances, which
 * are created at the end of the constructor.
 */
package norterex;

import static norterex.CommonActionIds.*;
import static norterex.LogActionIds.*;

import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.ShellProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RepositoryActions extends ActionGroupBase {
    /**
     * Shared by every instance and passed to the base class as the kind under which the actions
     * are registered.
     */
    private static final ActionKind DEFAULT_KIND = new ActionKind();

    /**
     * Taken from the context. The populate methods use local builders of the same name, not this
     * field.
     */
    private final ToolbarBuilder actionGroup;
    private final MenuContext toolbar;

    public RepositoryActions(@NotNull CommitListModel model, @NotNull ShellProvider shellProvider,
        FileActionSource fileActions, @NotNull ModelConsumer consumer, @NotNull CommitsPanel commitsPanel,
        @NotNull LogFilesPanel logFiles, LogWindowContext context, SessionFactory loadSource,
        FilterContext filterContext, BusyListener busyListener,
        LogGraphHolder logGraphHolder, @NotNull CommitSelectionListener commitSelectionListener,
        RefSelection refActionSource, UnpushedChecker settingsHolder,
        @NotNull OutputPanel outputPanel, @NotNull TreeLayoutPanel treeLayoutPanel,
        @NotNull ToolBarVisibilityToggle toolBarVisibilityToggle, RefModels refModels,
        @NotNull RefTreeModel refTreeModel, @NotNull OperationState operationHolder,
        @NotNull RemoteSettings pullRequestSet, @NotNull HostingProviderController hostingProviderController) {
        // The base class gets the main menu bar, the shared kind and the context's scheduler.
        super(context.getMainMenus().getMenuBar(), DEFAULT_KIND, context.getScheduler());

        // Fetched once and given to the four copy actions below.
        Display display = shellProvider.getToolBar().getDisplay();
        PreferenceStore workspace = context.getWorkspace();

        // The pull-request service, passed to the merge, reject and retract pull-request actions.
        CommentModel pullRequestService = hostingProviderController.getPullRequestService();

        actionGroup = context.getToolbarBuilder();

        // Settings for this repository's location. Their remote settings are given to push and
        // push-to.
        RootSettings settingsStore = context.getSettingsStore().getRootSettings(model.getLocation());

        // Used only by the SelectionAction registered as BRANCH_CONTEXT.
        final ToolbarContext toolbarContext = new ToolbarContext(this, context, filterContext, operationHolder);
        // One owner window shared by the dialogs of many actions below.
        final OwnerWindow ownerWindow = filterContext.getOwner();
        final CompareFactory compareFactory = context.getCompareFactory();

        // Bars are registered under ShellProvider position keys. The bottom bar is added only when
        // SHOW_BOTTOM is set.
        add(ShellProvider.TOP, shellProvider.getTopBar());
        if (ShellProvider.SHOW_BOTTOM) {
            add(ShellProvider.BOTTOM, shellProvider.getBottomBar());
        }
        add(ShellProvider.LEFT, shellProvider.getLeftBar());
        add(ShellProvider.RIGHT, shellProvider.getRightBar());

        // Exit is registered only when Platform.isMac() returns false.
        if (!Platform.isMac()) {
            add(EXIT, new ExitAction(context.getMenus().getExitHandler()));
        }

        // Gets the busy listener along with the model.
        add(ENABLE_FLAG, new EnableFlagAction(model, busyListener));

        // The ProjectHolder gets a method reference, so it reads the model's location when it
        // needs it rather than once here.
        add(FORWARD_OUTPUT, new DataForwardTask(new ProjectHolder(model::getLocation), context.getSelection()));
        add(COPY_ID, ShellActions.createCopyIdAction(model, display));
        add(COPY_PATH, ShellActions.createCopyPathAction(model, display));
        add(COPY_NAME, ShellActions.createCopyNameAction(model, display));
        add(COPY_MESSAGE, ShellActions.createCopyMessageAction(model, display));

        MainMenus mainMenus = context.getMainMenus();
        // Toolbar accelerator settings page. It receives the action registry and list of this
        // group, both menu sets, the current options and the settings notifier.
        add(CUSTOMIZE_TOOLBAR, new AcceleratorsSettingsPage(actionGroup, "settings.log.toolbar.git", getActionRegistry(), getActionList(), //$NON-NLS-1$
            mainMenus.getMenuBar(), mainMenus.getContextMenus(), context.getOptions().getCurrent(), context.getSettingsNotifier(), ownerWindow));

        // Ref display and commit jumping work on the commits panel and the graph holder.
        add(SHOW_REFS, new ShowRefsAction(commitsPanel));
        add(JUMP_TO_COMMIT, new CommitJumpAction(logGraphHolder, commitSelectionListener, model, ownerWindow));

        // Both branch filter actions share the panel, the selection listener and the filter state,
        // so one can undo the other.
        add(SHOW_BRANCH_ONLY, GraphFilterActions.createShowBranchOnlyAction(model, commitsPanel, commitSelectionListener, context.getFilterState(), ownerWindow));
        add(SHOW_ALL_BRANCHES, GraphFilterActions.createShowAllBranchesAction(model, commitsPanel, commitSelectionListener, context.getFilterState(), ownerWindow));

        // The file actions create their own change and comment navigation. populateFileGroup later
        // lists both comment ids.
        add(PREVIOUS_CHANGE, fileActions.createPreviousChangeAction());
        add(NEXT_CHANGE, fileActions.createNextChangeAction());
        add(PREVIOUS_COMMENT, fileActions.createPreviousCommentAction());
        add(NEXT_COMMENT, fileActions.createNextCommentAction());
        add(OPEN_EXTERNAL, fileActions.createOpenExternalAction(ownerWindow));

        // The branch and file-table actions share the filter model of the filter context. Their
        // ids make up createFileTableMenu.
        add(RUN_BRANCH_ACTION, new BranchActionRunner(model, context.getBlameService(), consumer, filterContext.getFilterModel()));
        add(CREATE_BRANCH, new CreateBranchAction(context.getBranchKit(), model, consumer, loadSource, compareFactory, ownerWindow,
            filterContext.getFilterModel()));
        add(BRANCH_OPERATION, new BranchOperationAction(model, consumer, loadSource, compareFactory, filterContext.getFilterModel(),
            ownerWindow));
        add(SELECT_CHANGES, new ChangeSelectionHandler(model, context.getDiffKit(), consumer, filterContext.getFilterModel()));
        add(SAVE_FILE, new SaveFileAction(model, consumer, loadSource, filterContext.getFilterModel(), ownerWindow));

        // Each coloring item is bound to one scheme from refModels: default, history for branches,
        // and status for mergeability.
        add(DEFAULT_COLORING, new CheckedRefMenuItem(commitsPanel, refModels.getDefaultModel()));
        add(BRANCH_COLORING, new CheckedRefMenuItem(commitsPanel, refModels.getHistoryModel()));
        add(MERGEABLE_COLORING, new CheckedRefMenuItem(commitsPanel, refModels.getStatusModel()));
        // Takes the commits panel, like the coloring items.
        add(SHOW_DIFF, new ShowDiffAction(commitsPanel));

        add(TOGGLE_SETTING, new ToggleSettingAction(logFiles));

        add(TOGGLE_TOOLBAR, toolBarVisibilityToggle);
        add(OPEN_WINDOW, context.getWindowOpener().getAction());
        add(REFRESH_PULL_REQUESTS, hostingProviderController.createRefreshAction());

        // Layout and view switches are created by the layout panel from string keys.
        add(MAIN_LAYOUT, treeLayoutPanel.createLayoutAction("main")); //$NON-NLS-1$
        add(REVIEW_LAYOUT, treeLayoutPanel.createLayoutAction("review")); //$NON-NLS-1$
        add(RESET_LAYOUT, treeLayoutPanel.createResetLayoutAction());
        add(SAVE_LAYOUT, treeLayoutPanel.createSaveLayoutAction());
        add(CHANGES_VIEW, treeLayoutPanel.createViewAction("changes")); //$NON-NLS-1$
        add(COMMENTS_VIEW, treeLayoutPanel.createViewAction("comments")); //$NON-NLS-1$
        add(GRAPH_VIEW, treeLayoutPanel.createViewAction("graph")); //$NON-NLS-1$
        add(DETAILS_VIEW, treeLayoutPanel.createViewAction("details")); //$NON-NLS-1$
        add(FILES_VIEW, treeLayoutPanel.createViewAction("files")); //$NON-NLS-1$
        add(OUTPUT_VIEW, treeLayoutPanel.createViewAction("output")); //$NON-NLS-1$
        add(BRANCHES_VIEW, treeLayoutPanel.createViewAction("branches")); //$NON-NLS-1$

        // Open, compare and diff share the filter context. Compare and diff also take the file
        // checker.
        add(OPEN_FILE, new OpenFileAction(model, filterContext));
        add(COMPARE, new CompareAction(model, workspace, filterContext, context.getFileChecker()));
        add(DIFF, new DiffAction(model, filterContext, context.getFileChecker()));

        add(CHERRY_PICK, new CherryPickAction2(model, settingsHolder, filterContext, workspace));
        // Revert, stash apply and stash drop take their ids from GraphActions rather than from the
        // static imports.
        add(GraphActions.revert, new RevertAction(model, filterContext));
        add(DELETE_REF, new DeleteRefAction(model, refTreeModel, filterContext));
        add(MERGE, new MergeHandler(model, loadSource, filterContext, settingsHolder));
        add(STASH, new StashAction(model, filterContext));
        // One class serves both apply and drop: false selects apply and true selects drop.
        add(GraphActions.stashApply, new StashApplyAction(model, filterContext, false));
        add(GraphActions.stashDrop, new StashApplyAction(model, filterContext, true));
        add(CHECKOUT, new CheckoutAction(model, filterContext, refActionSource));
        add(REBASE_TO_HEAD, new RebaseToHeadAction(model, filterContext, refActionSource));
        add(MERGE_STATE, new MergeStateAction(model, filterContext));
        add(RESET_TO_COMMIT, new ResetToCommitAction(model, context.getSettingsStore(), context.getFileChecker(), filterContext));
        // Registers whatever the output panel returns. populateBranchGroup lists this id later.
        add(CLEAR_OUTPUT, outputPanel.getOutputPanel());
        add(DIFF_TREE, new DiffTreeAction(model, filterContext, context.getFileChecker().getTreeChecker()));
        add(RESET_TREE, new ResetTreeAction(model, filterContext));
        add(SHOW_TREE, new ShowTreeAction(model, filterContext, context.getFileChecker().getTreeChecker(), context.getOptions().getCurrent()));

        // This listener and edit context are shared by the comment actions and the pull-request
        // actions below.
        CommentSelectionListener commentModel = hostingProviderController.getCommentModel();
        CommentEditContext commentContext = hostingProviderController.getCommentEditContext();

        // The three comment actions share the second selection source of the context.
        add(ADD_COMMENT, new CommentAddingFilter(commentModel, model, filterContext, context.getSelection2()));
        add(DELETE_COMMENT, new DeleteCommentAction2(model, filterContext, commentModel, context.getSelection2()));
        add(EDIT_COMMENT, new CommentEditAction(model, filterContext, commentModel, context.getSelection2()));
        // Selecting a commit from the comments table needs the graph, panel, files and file
        // actions to show it.
        add(SELECT_COMMIT, new CommitSelectionHandler(model, logGraphHolder, commitsPanel, logFiles, fileActions, context.getFilterState().getFilter(),
            context.getCommitSource(), ownerWindow));
        add(SYNC_SCROLL, fileActions.createSyncScrollAction());
        add(WORD_WRAP, fileActions.createWordWrapAction());

        add(SHOW_CHANGES, new ShowChangesAction(refActionSource, model));
        add(SHOW_COMMIT, new ShowCommitAction(refActionSource, model));
        add(BRANCH_CONTEXT, new SelectionAction(toolbarContext, context.getFileChecker(), context.getFileChecker(), workspace, model,
            filterContext, context.getCommitSource(), context.getSelectionStore()));
        // Push and push-to share the remote settings of this location and the context's push
        // handler.
        add(PUSH, new PushAction(model, filterContext, settingsStore.getRemoteSettings(), context.getPushHandler(),
            loadSource, context.getCommitSource(), context.getSelectionStore()));
        add(PUSH_TO, new PushToAction(model, filterContext, settingsStore.getRemoteSettings(),
            context.getPushHandler(), loadSource, context.getCommitSource(), context.getSelectionStore()));
        // The pull-request ids registered here are listed by the graph popup and the branch menu.
        add(CREATE_PULL_REQUEST, new PullRequestSync2(model, filterContext, commentModel, commentContext));
        add(DROP_PULL_REQUEST_DATA, new PullRequestDropAction(model, filterContext));
        add(FETCH_PULL_REQUEST, new FetchPullRequestAction(model, filterContext, commentModel, commentContext));
        add(MERGE_PULL_REQUEST, new MergePullRequestAction(model, filterContext, pullRequestService, commentModel, commentContext, pullRequestSet, context.getFileChecker()));
        add(REJECT_PULL_REQUEST, new PullRequestRejectAction(model, filterContext, pullRequestService, commentModel, commentContext));
        add(RETRACT_PULL_REQUEST, new PullRequestRetractAction(model, filterContext, pullRequestService, commentModel, commentContext));

        // The toolbar context uses this group's kind, and the block below fills it.
        toolbar = new MenuContext(getKind());
        {
            // These toolbar items are new instances, separate from the ones registered above under
            // the same ids, and go straight into toolbar.
            addToolbarItem(DIFF, null, new EditFileAction(model, filterContext, workspace, context.getFileChecker()));
            addToolbarItem(MERGE, null, new MergeHandler(model, loadSource, filterContext, settingsHolder));
            // Most labels go through Strings2.localize, but the fetch label is a plain literal.
            // DIFF and MERGE pass null and keep their default text.
            addToolbarItem(CREATE_PULL_REQUEST, Strings2.localize("Create Pull Request"), new PullRequestSync2(model, filterContext, commentModel, commentContext));
            addToolbarItem(DROP_PULL_REQUEST_DATA, Strings2.localize("Drop Local Data"), new PullRequestDropAction(model, filterContext));
            addToolbarItem(FETCH_PULL_REQUEST, "Fetch Pull Request", new FetchPullRequestAction(model, filterContext, commentModel, commentContext));
            addToolbarItem(MERGE_PULL_REQUEST, Strings2.localize("Merge Pull Request"), new MergePullRequestAction(model, filterContext, pullRequestService, commentModel, commentContext, pullRequestSet, context.getFileChecker()));
            addToolbarItem(REJECT_PULL_REQUEST, Strings2.localize("Reject Pull Request"), new PullRequestRejectAction(model, filterContext, pullRequestService, commentModel, commentContext));

            addToolbarItem(RETRACT_PULL_REQUEST, Strings2.localize("Retract Pull Request"), new PullRequestRetractAction(model, filterContext, pullRequestService, commentModel, commentContext));
        }
    }

    /**
     * Returns the toolbar context built in the constructor.
     */
    public ActionHandler getToolbar() {
        return toolbar;
    }

    @NotNull
    public MenuHost createGraphPopup(CommitListModel model, @NotNull FilterContext filterContext,
        @NotNull CommentSelectionListener commentListener, @NotNull CommentEditContext commentContext) {
        // Each call makes a new popup host that keeps this group so it can read its kind.
        return new GraphPopupMenu(this, model, filterContext, commentListener, commentContext);
    }

    @NotNull
    public Menu createFileTableMenu(Shell shell) {
        // Lists ids only, all registered in the constructor.
        final MenuBuilder menuBuilder = new MenuBuilder("fileTable"); //$NON-NLS-1$

        menuBuilder.add(CREATE_BRANCH);
        menuBuilder.add(BRANCH_OPERATION);
        menuBuilder.add(SAVE_FILE);
        menuBuilder.add(SELECT_CHANGES);
        menuBuilder.add(RUN_BRANCH_ACTION);

        menuBuilder.addSeparator();

        menuBuilder.add(COPY_NAME);
        menuBuilder.add(COPY_PATH);

        // The result is asserted non-null so that the NotNull return holds.
        return Assertions.assertNotNull(menuBuilder.build(shell, getKind(), false));
    }

    @NotNull
    public Menu createCommentsTableMenu(Shell shell) {
        // Comment selection, edit and delete, split by separators.
        final MenuBuilder menuBuilder = new MenuBuilder("commentsTable"); //$NON-NLS-1$

        menuBuilder.add(SELECT_COMMIT);

        menuBuilder.addSeparator();

        menuBuilder.add(EDIT_COMMENT);

        menuBuilder.addSeparator();

        menuBuilder.add(DELETE_COMMENT);

        return Assertions.assertNotNull(menuBuilder.build(shell, getKind(), false));
    }

    @NotNull
    public Menu createOutputMenu(Shell shell) {
        // Only the forwarding action appears in this menu.
        final MenuBuilder menuBuilder = new MenuBuilder("output"); //$NON-NLS-1$

        menuBuilder.add(FORWARD_OUTPUT);

        return Assertions.assertNotNull(menuBuilder.build(shell, getKind(), false));
    }

    /**
     * Each populate method makes a fresh builder with one id and hands it to its panel along with
     * this group's kind.
     */
    public void populateCommandGroup(LogFilesPanel logFiles) {
        final ToolbarBuilder actionGroup = new ToolbarBuilder();

        actionGroup.add(TOGGLE_SETTING);

        logFiles.addToolbar(actionGroup, getKind());
    }

    /**
     * The refresh id for pull requests, placed by the ref tree model.
     */
    public void populateRepoGroup(RefTreeModel treeModel) {
        final ToolbarBuilder actionGroup = new ToolbarBuilder();

        actionGroup.add(REFRESH_PULL_REQUESTS);

        treeModel.populate(actionGroup, getKind());
    }

    /**
     * Next is added before previous.
     */
    public void populateFileGroup(FileActionSource fileActions) {
        final ToolbarBuilder actionGroup = new ToolbarBuilder();

        actionGroup.add(NEXT_COMMENT);
        actionGroup.add(PREVIOUS_COMMENT);

        fileActions.populate(actionGroup, getKind());
    }

    /**
     * The clear action, installed by the output panel.
     */
    public void populateBranchGroup(OutputPanel outputPanel) {
        final ToolbarBuilder actionGroup = new ToolbarBuilder();

        actionGroup.add(CLEAR_OUTPUT);

        outputPanel.installToolBar(actionGroup, getKind());
    }

    /**
     * Returns the builder taken from the context, not one of the local populate builders.
     */
    public ToolbarBuilder getActionGroup() {
        return actionGroup;
    }

    @NotNull
    public MenuHost createBranchMenu(ActionHandler invoker) {
        // Lists ids only. The menu is realised later through BranchesPopupMenu with the invoker.
        final MenuBuilder menuBuilder = new MenuBuilder("Branches");

        menuBuilder.add(SHOW_TREE);

        menuBuilder.addSeparator();

        menuBuilder.add(DIFF);
        menuBuilder.add(DIFF_TREE);
        menuBuilder.add(JUMP_TO_COMMIT);
        menuBuilder.add(MERGE);

        menuBuilder.addSeparator();

        menuBuilder.add(BRANCH_CONTEXT);
        menuBuilder.add(PUSH);
        menuBuilder.add(PUSH_TO);
        menuBuilder.add(CREATE_PULL_REQUEST);
        menuBuilder.add(FETCH_PULL_REQUEST);

        menuBuilder.addSeparator();

        menuBuilder.add(MERGE_STATE);

        menuBuilder.add(DELETE_REF);
        menuBuilder.add(RESET_TREE);

        menuBuilder.addSeparator();

        menuBuilder.add(MERGE_PULL_REQUEST);
        menuBuilder.add(REJECT_PULL_REQUEST);
        menuBuilder.add(RETRACT_PULL_REQUEST);
        menuBuilder.add(DROP_PULL_REQUEST_DATA);

        menuBuilder.addSeparator();

        menuBuilder.add(SHOW_COMMIT);

        return new BranchesPopupMenu(menuBuilder, invoker);
    }

    /**
     * Sets the id and then, if given, the text before adding. A null text leaves the element's own
     * text as it is.
     */
    private void addToolbarItem(
            @NotNull ActionId id, @Nullable String text, @NotNull ContentComponent element) {
        element.setActionId(id);
        if (text != null) {
            element.setText(text);
        }
        toolbar.add(element);
    }
}

/*
 * Builds the main window's menu bar, action registry and toolbar. The constructor adds eleven
 * menus in order. Every item goes through createAction, which places the id in a menu and creates
 * its item in the shared registry; accelerators and icons are then set by chaining on that item.
 * createToolBar lists action ids only, and every id it lists is also given an icon by one of the
 * menu builders below. Providers can add more items afterwards through addContribution.
 */
package norterex;

import com.miratra.shared.gui.HideViewSupport;
import com.miratra.richtext.gui.KeyModifiers;
import com.miratra.shared.gui.MaximizeViewSupport;
import com.miratra.shared.gui.StandardMenuItems;

public final class MainMenus {
    /**
     * Field initializers run before the constructor body, so the registry and the bar exist when
     * the create methods fill them.
     */
    private final ActionRegistry actions = new ActionRegistry();
    private final MenuBar menus = new MenuBar();

    public MainMenus() {
        // Menus are added in this order, and each create method returns a finished builder.
        menus.add(createGraphMenu());
        menus.add(createCommitMenu());
        menus.add(createViewMenu());
        menus.add(createCompareMenu());
        menus.add(createResetMenu());
        menus.add(createBranchMenu());
        menus.add(createChangesMenu());
        menus.add(createChangeMenu());
        menus.add(createCommentMenu());
        menus.add(createPullRequestMenu());
        menus.add(createWindowMenu());
    }

    public ActionRegistry getActions() {
        return actions;
    }

    public MenuBar getMenus() {
        return menus;
    }

    /**
     * Returns the same registry instance as getActions.
     */
    public ActionRegistry getMenuBar() {
        return actions;
    }

    /**
     * Returns the same bar instance as getMenus.
     */
    public MenuBar getContextMenus() {
        return menus;
    }

    /**
     * The provider fills a fresh ActionInfo first, then the handler is added under the provider's
     * group.
     */
    public void addContribution(ActionHandler handler, ActionProvider provider) {
        ActionInfo info = new ActionInfo();
        provider.describe(info);
        menus.add(handler, info, provider.getGroup());
    }

    /**
     * Each call returns a new builder. Items are grouped as pull and push; then check-out, tag,
     * branch and delete; then merge, cherry-pick, revert, rebase and reset; then the two
     * perspectives. setSeparator(true) is passed only before the last group.
     */
    public ToolbarBuilder createToolBar() {
        ToolbarBuilder toolbar = new ToolbarBuilder();
        toolbar.add(GraphActions.pull);
        toolbar.add(GraphActions.push);
        toolbar.setSeparator(false);
        toolbar.add(GraphActions.checkOut);
        toolbar.add(GraphActions.addTag);
        toolbar.add(GraphActions.addBranch);
        toolbar.add(GraphActions.delete);
        toolbar.setSeparator(false);
        toolbar.add(GraphActions.merge);
        toolbar.add(GraphActions.cherryPick);
        toolbar.add(GraphActions.revert);
        toolbar.add(GraphActions.rebase);
        toolbar.add(GraphActions.reset);
        toolbar.setSeparator(true);
        toolbar.add(GraphActions.mainPerspective);
        toolbar.add(GraphActions.reviewPerspective);
        return toolbar;
    }

    private MenuBuilder createGraphMenu() {
        MenuBuilder graphMenu = new MenuBuilder("Graph");
        this.createAction(graphMenu, GraphActions.openWorkingTree, "Open Working Tree", "Open a project window with the current working tree.");
        graphMenu.addSeparator();
        // New window uses key 78 with the primary modifier alone.
        this.createAction(graphMenu, ActionIds.newWindow, "New Project Window", "Open a new project window.").setAccelerator(78, KeyModifiers.PRIMARY);
        graphMenu.addSeparator();
        StandardMenuItems.addApplicationItems(graphMenu, this.actions);
        // On macOS no exit item is created at all, so neither it nor its accelerator exists there.
        if (!Platform.isMacOs()) {
            this.createAction(graphMenu, ActionIds.exit, MenuLabels.getExitLabel(), MenuLabels.getExitDescription()).setAccelerator(88, 65536);
        }
        return graphMenu;
    }

    private MenuBuilder createCommitMenu() {
        MenuBuilder commitMenu = new MenuBuilder(MenuLabels.getEditLabel());
        this.createAction(commitMenu, GraphActions.reveal, "Reveal Commit", "Show the commit for the selected tag or branch.");
        // Filter uses key 70 with the primary modifier.
        this.createAction(commitMenu, ActionIds.filter, "Filter Commits", "Filter the displayed commits by the specified pattern.").setAccelerator(70, KeyModifiers.PRIMARY);
        commitMenu.addSeparator();
        this.createAction(commitMenu, GraphActions.copyMessage, "Copy Message", "Copy the message of the selected commit.");
        this.createAction(commitMenu, GraphActions.copyId, "Copy ID", "Copy the SHA ID of the selected commit.");
        // The key code and modifiers come from the Shortcuts constants instead of literals, so
        // change them there.
        this.createAction(commitMenu, GraphActions.copyRelativePath, "Copy Relative Path", "Copy the path relative to the working tree root of the selected item to the clipboard.").setAccelerator(Shortcuts.keyCode, Shortcuts.modifiers);
        this.createAction(commitMenu, GraphActions.copyName, "Copy Name", "Copy the name of the selected item to the clipboard.");
        commitMenu.addSeparator();
        // OutputPanel.addClearButton receives the clear-output id, the registry and the menu, and
        // adds that item itself.
        OutputPanel.addClearButton(GraphActions.clearOutput, this.actions, commitMenu);
        commitMenu.addSeparator();
        // Next and previous commit share the mask 65536 and differ only in key code, 16777217
        // versus 16777218.
        this.createAction(commitMenu, GraphActions.selectNextCommit, "Select Next Commit", "Select the next commit, if multiple exist, you will have the choice.").setAccelerator(16777217, 65536);
        this.createAction(commitMenu, GraphActions.selectPreviousCommit, "Select Previous Commit", "Select the previous commit, if multiple exist, you will have the choice.").setAccelerator(16777218, 65536);
        commitMenu.addSeparator();
        commitMenu.addSeparator();
        // This customize label is the only one in this menu passed through Strings2.translate.
        this.createAction(commitMenu, GraphActions.customize, Strings2.translate("Customize"), "Customize the accelerators and the toolbar.");
        return commitMenu;
    }

    private MenuBuilder createViewMenu() {
        MenuBuilder viewMenu = new MenuBuilder(MenuLabels.getViewLabel());
        // Refresh has mask 0, so the key alone triggers it; refreshPullRequests uses the same key
        // with mask 131072.
        this.createAction(viewMenu, GraphActions.refresh, "Refresh", "Refresh the log view.").setAccelerator(16777230, 0).setIcon(Icons.getRefreshIcon(), "Refresh");
        this.createAction(viewMenu, ActionIds.viewToolBar, "Show Toolbar", "If selected, the toolbar is shown.");
        viewMenu.addSeparator();
        this.createAction(viewMenu, GraphActions.includeRemoteBranches, "Include Tracked Remote Branches", "Display tracked remote branches of selected local branches in the graph as well.");
        this.createAction(viewMenu, GraphActions.groupByBranch, "Group Commits By Branch", "Try to group simple commits of the same branch close together.");
        viewMenu.addSeparator();
        this.createAction(viewMenu, GraphActions.coloringDefault, LogStrings.getDefaultColoringTitle(), LogStrings.getDefaultColoringDescription());
        this.createAction(viewMenu, GraphActions.coloringBranch, LogStrings.getBranchColoringTitle(), LogStrings.getBranchColoringDescription());
        this.createAction(viewMenu, GraphActions.coloringMergeable, LogStrings.getMergableColoringTitle(), LogStrings.getMergableColoringDescription());
        viewMenu.addSeparator();
        // The four-argument form gives key 73 twice, with the masks 4194304 and 262144.
        this.createAction(viewMenu, GraphActions.setAnchorCommit, "Set Anchor Commit", "Use selected commit as anchor for colorings.").setAccelerator(73, 4194304, 73, 262144);
        viewMenu.addSeparator();
        // setIcon here takes only an image, unlike the two-argument calls that also pass an icon
        // label.
        this.createAction(viewMenu, GraphActions.unchangedFiles, "Unchanged Files", "View all files of the selected commit.").setIcon(Icons.getSmallViewUnchangedIcon());
        return viewMenu;
    }

    private MenuBuilder createCompareMenu() {
        MenuBuilder compareMenu = new MenuBuilder(MenuLabels.getFileLabel());
        // Pull uses key 80 with the primary modifier, and each icon in this menu carries its own
        // label from PullTexts or PushTexts.
        this.createAction(compareMenu, GraphActions.pull, PullTexts.getLabel(), PullTexts.getDescription()).setAccelerator(80, KeyModifiers.PRIMARY).setIcon(Icons.getPullIcon(), PullTexts.getIconLabel());
        this.createAction(compareMenu, GraphActions.push, PushTexts.getLabel(), PushTexts.getDescription()).setAccelerator(85, KeyModifiers.PRIMARY).setIcon(Icons.getPushIcon(), PushTexts.getIconLabel());
        // Force push shares key 85 with push and adds 131072 to the primary modifier; both reuse
        // the push icon with different labels. createPullRequest also uses key 85, with mask
        // 327680.
        this.createAction(compareMenu, GraphActions.forcePush, PushTexts.getForceLabel(), PushTexts.getForceDescription()).setAccelerator(85, KeyModifiers.PRIMARY | 131072).setIcon(Icons.getPushIcon(), PushTexts.getForceIconLabel());
        return compareMenu;
    }

    private MenuBuilder createResetMenu() {
        MenuBuilder resetMenu = new MenuBuilder(MenuLabels.getResetLabel());
        // Reset is the only item in its menu and uses key 82 with the primary modifier.
        this.createAction(resetMenu, GraphActions.reset, Strings2.translate("Reset"), "Reset the HEAD to the selected commit.").setAccelerator(82, KeyModifiers.PRIMARY).setIcon(Icons.getResetIcon(), "Reset");
        return resetMenu;
    }

    private MenuBuilder createBranchMenu() {
        MenuBuilder branchMenu = new MenuBuilder(MenuLabels.getBranchLabel());
        // Merge, cherry-pick and revert pass 0, 0 first and key 77 second, differing only in mask:
        // 262144, 393216 (262144 + 131072) and 327680 (262144 + 65536).
        this.createAction(branchMenu, GraphActions.merge, Strings2.translate("Merge"), "Merge the branch specified by the selected commit into the Working Tree.").setAccelerator(0, 0, 77, 262144).setIcon(Icons.getMergeIcon(), "Merge");
        this.createAction(branchMenu, GraphActions.cherryPick, Strings2.translate("Cherry-Pick"), "Cherry-pick merge the selected commit into the Working Tree.").setAccelerator(0, 0, 77, 393216).setIcon(Icons.getCherryPickIcon(), "Cherry-Pick");
        this.createAction(branchMenu, GraphActions.revert, Strings2.translate("Revert"), "Undo the changes of an existing commit ('reverse-merge').").setAccelerator(0, 0, 77, 327680).setIcon(Icons.getReverseMergeIcon(), "Revert");
        // Rebase and rebase abort share key 68; abort adds 131072 to the primary modifier.
        this.createAction(branchMenu, GraphActions.rebase, RebaseTexts.getRebaseLabel(), RebaseTexts.getRebaseDescription()).setAccelerator(68, KeyModifiers.PRIMARY).setIcon(Icons.getRebaseIcon(), RebaseTexts.getRebaseIconLabel());
        this.createAction(branchMenu, GraphActions.rebaseAbort, RebaseTexts.getAbortLabel(), RebaseTexts.getAbortDescription()).setAccelerator(68, KeyModifiers.PRIMARY | 131072);
        branchMenu.addSeparator();
        this.createAction(branchMenu, GraphActions.checkOut, Strings2.translate("Check Out"), "Switch the working tree to the selected commit.").setAccelerator(71, KeyModifiers.PRIMARY).setIcon(Icons.getCheckoutIcon(), "Check Out");
        // Add branch uses key 16777232 with mask 0, and add tag uses the same key with 131072, so
        // the two differ by one mask bit.
        this.createAction(branchMenu, GraphActions.addBranch, Strings2.translate("Add Branch"), "Add a new branch at the selected commit.").setAccelerator(16777232, 0).setIcon(Icons.getBranchIcon(), "Add Branch");
        this.createAction(branchMenu, GraphActions.addTag, Strings2.translate("Add Tag"), "Add a new tag to the selected commit.").setAccelerator(16777232, 131072).setIcon(Icons.getTagIcon(), "Add Tag");
        // Rename has neither an accelerator nor an icon.
        this.createAction(branchMenu, GraphActions.rename, BranchStrings.renameTitle(), BranchStrings.renameDescription());
        // Delete uses key 16777233 with mask 0.
        this.createAction(branchMenu, GraphActions.delete, Strings2.translate("Delete"), "Delete a tag or branch from the selected commit.").setAccelerator(16777233, 0).setIcon(Icons.getTagBranchDeleteIcon(), "Delete");
        branchMenu.addSeparator();
        this.createAction(branchMenu, GraphActions.changePhase, Strings2.translate("Change Phase"), "Change phase of the selected commit.");
        this.createAction(branchMenu, GraphActions.phaseChange, PhaseTexts.getPhaseLabel(), PhaseTexts.getPhaseDescription());
        branchMenu.addSeparator();
        this.createAction(branchMenu, GraphActions.stashSave, StashTexts.getStashSaveLabel(), StashTexts.getStashSaveDescription()).setIcon(Icons.getStashSaveIcon(), StashTexts.getStashSaveIconLabel());
        // Of the three stash items only apply has an accelerator, key 83 with PRIMARY | 0x20000.
        // Save As uses key 83 with the primary modifier alone.
        this.createAction(branchMenu, GraphActions.stashApply, StashTexts.getStashApplyLabel(), StashTexts.getStashApplyDescription()).setAccelerator(83, KeyModifiers.PRIMARY | 0x20000).setIcon(Icons.getStashApplyIcon(), StashTexts.getStashApplyIconLabel());
        this.createAction(branchMenu, GraphActions.stashDrop, StashTexts.getStashDropLabel(), StashTexts.getStashDropDescription()).setIcon(Icons.getStashDropIcon(), StashTexts.getStashDropIconLabel());
        return branchMenu;
    }

    private MenuBuilder createChangesMenu() {
        MenuBuilder changesMenu = new MenuBuilder(MenuLabels.getChangesLabel());
        // Show changes uses key 16777229 with mask 0, and compare with local adds 131072.
        this.createAction(changesMenu, GraphActions.compareCommits, "Show Changes", "Show changes between commits.").setAccelerator(16777229, 0).setIcon(Icons.getCompareIcon());
        this.createAction(changesMenu, GraphActions.compareWithLocal, LogStrings.getCompareWithLocalMenuText(), LogStrings.getCompareWithLocalDescription()).setAccelerator(16777229, 131072);
        this.createAction(changesMenu, GraphActions.saveAs, Strings2.translate("Save As"), "Save the selected file from the repository as a local file.").setAccelerator(83, KeyModifiers.PRIMARY);
        // Log and blame share key 76; blame adds 0x20000, the same bit as 131072, to the primary
        // modifier.
        this.createAction(changesMenu, GraphActions.viewLog, LogStrings.getLogName(), LogStrings.getShowLogDescription()).setAccelerator(76, KeyModifiers.PRIMARY).setIcon(Icons.getLogIcon());
        this.createAction(changesMenu, GraphActions.blame, BlameTexts.getBlameLabel(), BlameTexts.getBlameTooltip()).setAccelerator(76, KeyModifiers.PRIMARY | 0x20000).setIcon(Icons.getAnnotateIcon(), BlameTexts.getBlameTitle());
        return changesMenu;
    }

    private MenuBuilder createChangeMenu() {
        MenuBuilder changeMenu = new MenuBuilder(MenuLabels.getCompareLabel());
        // Previous and next change share key 16777231; previous adds 131072.
        this.createAction(changeMenu, GraphActions.previousChange, "Previous Change", "Go to previous change.").setAccelerator(16777231, 131072).setIcon(ChangeIcons.getPreviousIcon());
        this.createAction(changeMenu, GraphActions.nextChange, "Next Change", "Go to next change.").setAccelerator(16777231, 0).setIcon(ChangeIcons.getNextIcon());
        changeMenu.addSeparator();
        // The preview items have no accelerators. The settings label comes from Messages, while
        // its description is a literal.
        this.createAction(changeMenu, GraphActions.previewPrevious, PreviewTexts.getPreviousLabel(), PreviewTexts.getPreviousDescription());
        this.createAction(changeMenu, GraphActions.previewNext, PreviewTexts.getNextLabel(), PreviewTexts.getNextDescription());
        this.createAction(changeMenu, GraphActions.previewSettings, Messages.getPreviewSettingsLabel(), "Configure the view settings for the compare preview. The defaults can be changed in the preferences.");
        return changeMenu;
    }

    private MenuBuilder createCommentMenu() {
        MenuBuilder commentMenu = new MenuBuilder(MenuLabels.getCommentsLabel());
        // Comment navigation uses mask 327680, with key 16777218 for next and 16777217 for
        // previous.
        this.createAction(commentMenu, GraphActions.gotoNextComment, "Goto Next", "Go to next comment.").setAccelerator(16777218, 327680);
        this.createAction(commentMenu, GraphActions.gotoPreviousComment, "Goto Previous", "Go to previous comment.").setAccelerator(16777217, 327680);
        commentMenu.addSeparator();
        // Jump to uses key 74 with the primary modifier.
        this.createAction(commentMenu, GraphActions.jumpTo, "Jump To", "Jump to the selected comment.").setAccelerator(74, KeyModifiers.PRIMARY);
        commentMenu.addSeparator();
        // Add, edit and delete take translated labels and have no accelerators.
        this.createAction(commentMenu, GraphActions.addComment, Strings2.translate("Add"), "Add comment to selected comment.");
        this.createAction(commentMenu, GraphActions.editComment, Strings2.translate("Edit"), "Edit selected comment.");
        this.createAction(commentMenu, GraphActions.deleteComment, Strings2.translate("Delete"), "Delete selected comment.");
        return commentMenu;
    }

    private MenuBuilder createPullRequestMenu() {
        MenuBuilder pullRequestMenu = new MenuBuilder(MenuLabels.getPullRequestLabel());
        // Create pull request uses key 85 with mask 327680.
        this.createAction(pullRequestMenu, GraphActions.createPullRequest, Strings2.translate("Create"), "Create a pull request for the selected branch.").setAccelerator(85, 327680);
        pullRequestMenu.addSeparator();
        // Fetch and Refresh are the only untranslated labels in this menu.
        this.createAction(pullRequestMenu, GraphActions.fetchPullRequest, "Fetch", "Fetch selected pull request.");
        pullRequestMenu.addSeparator();
        this.createAction(pullRequestMenu, GraphActions.mergePullRequest, Strings2.translate("Merge"), "Merge the selected pull request.");
        this.createAction(pullRequestMenu, GraphActions.rejectPullRequest, Strings2.translate("Reject"), "Reject the selected pull request.");
        this.createAction(pullRequestMenu, GraphActions.retractPullRequest, Strings2.translate("Retract"), "Retract the selected pull request.");
        this.createAction(pullRequestMenu, GraphActions.dropLocalData, Strings2.translate("Drop Local Data"), "Drop fetched local commits of the selected pull request.");
        pullRequestMenu.addSeparator();
        // This refresh shares key 16777230 with the view-menu refresh and adds mask 131072; its
        // icon takes no label.
        this.createAction(pullRequestMenu, GraphActions.refreshPullRequests, "Refresh", "Refresh from server.").setAccelerator(16777230, 131072).setIcon(Icons.getSmallGithubRefreshIcon());
        return pullRequestMenu;
    }

    private MenuBuilder createWindowMenu() {
        MenuBuilder windowMenu = new MenuBuilder(MenuLabels.getWindowLabel());
        StandardMenuItems.addWindowItems(windowMenu, this.actions);
        // The maximize and hide items are passed to MaximizeViewSupport and HideViewSupport right
        // after they are created.
        MaximizeViewSupport.configure(this.createAction(windowMenu, GraphActions.maximizeView, "Maximize View", "Maximize or restore the current view."));
        HideViewSupport.configure(this.createAction(windowMenu, GraphActions.hideView, "Hide View", "Hide the currently focused view."));
        windowMenu.addSeparator();
        // Keys 49 to 55 select, in order, commits, details, files, changes, output, branches and
        // comments, all with PRIMARY | 0x20000. Each description is built by
        // LogStrings.getSelectViewDescription from the same title as the label.
        this.createAction(windowMenu, GraphActions.showCommits, LogStrings.getCommitsTitle(), LogStrings.getSelectViewDescription(LogStrings.getCommitsTitle())).setAccelerator(49, KeyModifiers.PRIMARY | 0x20000);
        this.createAction(windowMenu, GraphActions.showDetails, LogStrings.getDetailsTitle(), LogStrings.getSelectViewDescription(LogStrings.getDetailsTitle())).setAccelerator(50, KeyModifiers.PRIMARY | 0x20000);
        this.createAction(windowMenu, GraphActions.showFiles, LogStrings.getFilesTitle(), LogStrings.getSelectViewDescription(LogStrings.getFilesTitle())).setAccelerator(51, KeyModifiers.PRIMARY | 0x20000);
        this.createAction(windowMenu, GraphActions.showChanges, LogStrings.getChangesTitle(), LogStrings.getSelectViewDescription(LogStrings.getChangesTitle())).setAccelerator(52, KeyModifiers.PRIMARY | 0x20000);
        // The output label comes from MenuLabels rather than LogStrings, and its description is
        // built from that label.
        this.createAction(windowMenu, GraphActions.showOutput, MenuLabels.getOutputLabel(), LogStrings.getSelectViewDescription(MenuLabels.getOutputLabel())).setAccelerator(53, KeyModifiers.PRIMARY | 0x20000);
        this.createAction(windowMenu, GraphActions.showBranches, LogStrings.getBranchesTitle(), LogStrings.getSelectViewDescription(LogStrings.getBranchesTitle())).setAccelerator(54, KeyModifiers.PRIMARY | 0x20000);
        this.createAction(windowMenu, GraphActions.showComments, LogStrings.getCommentsTitle(), LogStrings.getSelectViewDescription(LogStrings.getCommentsTitle())).setAccelerator(55, KeyModifiers.PRIMARY | 0x20000);
        windowMenu.addSeparator();
        // The perspectives reuse keys 49 and 50 in the four-argument form with the masks 4259840
        // (4194304 + 65536) and 327680. Main and review get the icon labels "Main" and "Review".
        this.createAction(windowMenu, GraphActions.mainPerspective, "Main Perspective", "Switch to the Main perspective.").setAccelerator(49, 4259840, 49, 327680).setIcon(Icons.getPerspectiveMainIcon(), "Main");
        this.createAction(windowMenu, GraphActions.reviewPerspective, "Review Perspective", "Switch to the Review perspective.").setAccelerator(50, 4259840, 50, 327680).setIcon(Icons.getPerspectiveReviewIcon(), "Review");
        windowMenu.addSeparator();
        // The window menu ends with the entry named "windows", as in HistoryMenus.
        windowMenu.addMenu("windows");
        return windowMenu;
    }

    /**
     * Same contract as HistoryMenus.createAction: the id goes into the menu, the item goes into
     * this class's registry, non-null arguments and a non-null result are enforced, and the item
     * is returned for chaining.
     */
    private ActionItem createAction(MenuBuilder menu, ActionId actionId, String text, String description) {
        if (menu == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (actionId == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (text == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (description == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        menu.add(actionId);
        ActionItem item = this.actions.createItem(actionId, text, description);
        if (item == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        }
        return item;
    }
}

/*
 * Builds the application's menu bar, toolbars and popup menus from ActionIds, and keeps the
 * ActionRegistry whose items carry each action's text, description, shortcut and icon. The
 * constructor first creates the registry and then builds every main menu through addAction, which
 * registers an item and places its id in a MenuBuilder in one step. Only after that does it build
 * three toolbars that are shared through getters. Toolbars and popup menus made here or on request
 * list ids only, and the items for those ids are the ones registered while the menu bar was built.
 * ActionLabelResolver reads the menu bar and the registry back through package-private fields.
 */
package norterex;

import com.miratra.richtext.gui.HideViewActions;
import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.MenuUtils;
import com.miratra.richtext.gui.MaximizeViewActions;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

public final class MenuCatalog {

	/**
	 * Read once when the class is initialised. The "debugMenu" setting is queried with the
	 * "debug-menu" setting as its default, and that lookup in turn defaults to the negation of
	 * DebugUtil.isDebug(). With neither key set and isDebug() true, the default passed down is
	 * false.
	 */
	public static final boolean debugMenuEnabled = Settings.getBoolean("debugMenu", Settings.getBoolean("debug-menu", !DebugUtil.isDebug()));

	/**
	 * Receives every ActionItem created through addAction; it is package-private so
	 * ActionLabelResolver can pass it to ActionTexts.
	 */
	final ActionRegistry actionRegistry;
	/**
	 * Holds the complete menu bar built in the constructor; ActionLabelResolver reads it directly.
	 */
	final MenuBar        menuBar;

	/**
	 * Built once and returned by its getter, so every caller shares this instance, unlike
	 * createFileToolbar, which makes a new builder on each call.
	 */
	private final ToolbarBuilder viewToolbar;
	private final ToolbarBuilder copyToolbar;
	private final ToolbarBuilder compareToolbar;

	public MenuCatalog() {
		// The registry must exist before createMenuBar runs, because every addAction call inside
		// it goes through actionRegistry.create; swapping these two lines would throw a
		// NullPointerException.
		this.actionRegistry = new ActionRegistry();
		this.menuBar = createMenuBar();

		// These toolbars only list ids. Ten of their eleven ids get registry items from addAction
		// calls made by createMenuBar above, and clearOutput goes through
		// OutputPanel.addClearButton.
		viewToolbar = createViewToolbar();
		copyToolbar = createCopyToolbar();
		compareToolbar = createCompareToolbar();
	}

	/**
	 * Returns a new read-only set of six ids on each call: exit, preferences and about, plus the
	 * three actions of the Debug menu. The first three are listed even on Mac, where
	 * createProjectMenu, createEditMenu and createHelpMenu skip registering them.
	 */
	public Set getDebugActionIds() {
		Set result = new HashSet();
		result.add(ActionIds.exit);
		result.add(ActionIds.preferences);
		result.add(ActionIds.about);
		result.add(ActionIds.debugLogOpenRepositories);
		result.add(ActionIds.debugLogFileMonitorEvents);
		result.add(ActionIds.debugCreateThreadDumps);
		// Wrapped so that callers cannot add or remove ids.
		return Collections.unmodifiableSet(result);
	}

	/**
	 * Gathers the id of every item the registry returns into a fresh, mutable HashSet on each
	 * call, so ids repeated across items collapse to one entry. The set covers the items made by
	 * addAction, plus any that OutputPanel.addClearButton or MenuUtils.addCommonItems put into the
	 * same registry.
	 */
	public Set getActionIds() {
		Set result = new HashSet();
		for (ActionItem item : actionRegistry.getItems()) {
			result.add(item.getId());
		}
		return result;
	}

	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}

	public MenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * Returns a new resolver on each call. It keeps a reference to this catalog and reads menuBar
	 * and actionRegistry only when format is called.
	 */
	@NotNull
	public Formatter getActionLabelResolver() {
		return new ActionLabelResolver(this);
	}

	public ToolbarBuilder getViewToolbar() {
		return viewToolbar;
	}

	public ToolbarBuilder getCopyToolbar() {
		return copyToolbar;
	}

	public ToolbarBuilder getCompareToolbar() {
		return compareToolbar;
	}

	/**
	 * Builds a fresh branches list on every call and hands it, with the repository, to
	 * BranchesPopupMenu. Only ids are listed; their items, such as branchAdd, stashSave or
	 * remoteDelete, are created in the main menus by addAction. flowReleaseStart, flowSupportStart
	 * and flowConfigure from the Git-Flow menu are not listed here.
	 */
	public MenuHost createBranchesMenu(final ActionHandler repository) {
		MenuBuilder menu = new MenuBuilder("Branches");
		menu.add(ActionIds.branchAdd);
		menu.add(ActionIds.branchAddTag);
		menu.add(ActionIds.stashSave);
		menu.add(ActionIds.flowFeatureStart);
		menu.add(ActionIds.flowHotfixStart);
		menu.add(ActionIds.stashApply);
		menu.add(ActionIds.checkout);

		menu.addSeparator();

		// There is no separator between the Git-Flow finishes and merge and rebase, so these six
		// entries form one group.
		menu.add(ActionIds.flowIntegrateDevelop);
		menu.add(ActionIds.flowFeatureFinish);
		menu.add(ActionIds.flowHotfixFinish);
		menu.add(ActionIds.flowReleaseFinish);

		menu.add(ActionIds.merge);
		menu.add(ActionIds.rebaseHeadTo);

		menu.addSeparator();

		menu.add(ActionIds.push);
		menu.add(ActionIds.pushTo);

		menu.addSeparator();

		menu.add(ActionIds.log);
		menu.add(ActionIds.branchRename);

		menu.addSeparator();

		menu.add(ActionIds.branchClose);
		menu.add(ActionIds.branchDelete);

		menu.addSeparator();

		menu.add(ActionIds.branchSetTracking);
		menu.add(ActionIds.branchResetTracking);
		menu.add(ActionIds.fetch);
		menu.add(ActionIds.remoteFetchMore);
		menu.add(ActionIds.remoteEditUrl);
		menu.add(ActionIds.remoteRename);

		menu.addSeparator();

		menu.add(ActionIds.remoteDelete);
		menu.add(ActionIds.stashDrop);

		// The six separators above split the list into seven groups, and the repository is passed
		// along with the built list.
		return new BranchesPopupMenu(menu, repository);
	}

	/**
	 * Unlike createBranchesMenu, no MenuBuilder is made here; OutgoingPopupMenu builds its item
	 * list afresh each time showPopup runs.
	 */
	public MenuHost createOutgoingMenu(final ActionHandler repository) {
		return new OutgoingPopupMenu(this, repository);
	}

	/**
	 * Public and uncached, so each call returns a new builder. setSeparator is called after each
	 * group: with false after fetch/sync/push, after flowContext and after
	 * stage/indexEditor/unstage, and with true after merge/commit, after add/remove/discard/delete
	 * and after log/annotate.
	 */
	public ToolbarBuilder createFileToolbar() {
		ToolbarBuilder result = new ToolbarBuilder();
		result.add(ActionIds.fetch);
		result.add(ActionIds.sync);
		result.add(ActionIds.push);
		result.setSeparator(false);
		result.add(ActionIds.flowContext);
		result.setSeparator(false);
		result.add(ActionIds.merge);
		result.add(ActionIds.commit);
		result.setSeparator(true);
		result.add(ActionIds.stage);
		result.add(ActionIds.indexEditor);
		result.add(ActionIds.unstage);
		result.setSeparator(false);
		result.add(ActionIds.add);
		result.add(ActionIds.remove);
		result.add(ActionIds.discard);
		result.add(ActionIds.delete);
		result.setSeparator(true);
		result.add(ActionIds.log);
		result.add(ActionIds.annotate);
		result.setSeparator(true);
		result.add(ActionIds.windowLayoutSetMain);
		result.add(ActionIds.windowLayoutSetReview);
		return result;
	}

	/**
	 * Lists the same six view filters as the View menu, but puts viewStaged before viewIgnored,
	 * the reverse of the menu order. It sets separator false only after viewRecursive.
	 */
	private ToolbarBuilder createViewToolbar() {
		final ToolbarBuilder result = new ToolbarBuilder();
		result.add(ActionIds.viewRecursive);
		result.setSeparator(false);
		result.add(ActionIds.viewUnchanged);
		result.add(ActionIds.viewUnversioned);
		result.add(ActionIds.viewStaged);
		result.add(ActionIds.viewIgnored);
		result.add(ActionIds.viewUnchangedAssumed);
		return result;
	}

	/**
	 * clearOutput is not passed to addAction; createEditMenu hands it, with the registry, to
	 * OutputPanel.addClearButton.
	 */
	private ToolbarBuilder createCopyToolbar() {
		final ToolbarBuilder result = new ToolbarBuilder();
		result.add(ActionIds.clearOutput);
		return result;
	}

	/**
	 * Holds reload and undo, then previous and next change; all four are registered in
	 * createCompareMenu with icons from PreviewActions.
	 */
	private ToolbarBuilder createCompareToolbar() {
		final ToolbarBuilder result = new ToolbarBuilder();
		result.add(ActionIds.previewRefresh);
		result.add(ActionIds.previewUndo);
		result.setSeparator(false);
		result.add(ActionIds.previewPrevious);
		result.add(ActionIds.previewNext);
		return result;
	}

	/**
	 * Adds the twelve top-level menus in a fixed sequence. Each create method registers its items
	 * in actionRegistry as a side effect, so the registry is filled while this runs. layout() is
	 * called once, after the last menu has been added.
	 */
	private MenuBar createMenuBar() {
		MenuBar result = new MenuBar();
		result.add(createProjectMenu());
		result.add(createEditMenu());
		result.add(createViewMenu());
		result.add(createWorkingCopyMenu());
		result.add(createCommitMenu());
		result.add(createGitMenu());
		result.add(createHistoryMenu());
		result.add(createCompareMenu());
		result.add(createToolsMenu());
		result.add(createWindowMenu());
		result.add(createHelpMenu());
		result.add(createDebugMenu());
		result.layout();
		return result;
	}

	private MenuBuilder createProjectMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getProjectLabel());
		// addAction returns the registered ActionItem, so setShortcut can be chained straight onto
		// it.
		addAction(result, ActionIds.newWindow, "New Window", "Open a new project window.").setShortcut('N', Accelerators.PRIMARY_MODIFIER);
		result.addSeparator();
		addAction(result, ActionIds.projectManager, LabelUtils.toDialogLabel(ProjectNames.getLabel()), "Open, Rename, delete or group projects.").setShortcut('O', Accelerators.PRIMARY_MODIFIER);
		addAction(result, ActionIds.projectClose, "Close", "Close the current project.").setShortcut(MenuUtils.CLOSE_KEY);
		result.addSeparator();
		// Three project actions share the O key and are told apart by modifiers. Primary+O opens
		// the project manager, Primary+Alt+O clones, and Primary+Shift+O opens a working tree.
		addAction(result, ActionIds.projectClone, CloneTexts.getLabel(), CloneTexts.getDescription()).setShortcut('O', Accelerators.PRIMARY_MODIFIER | SWT.ALT);
		addAction(result, ActionIds.projectOpenWorkingTree, OpenWorkingTreeTexts.getLabel(), OpenWorkingTreeTexts.getDescription()).setShortcut('O', Accelerators.PRIMARY_MODIFIER + SWT.SHIFT);
		// Alt+Enter (SWT.CR) opens the repository settings. This id and projectRemoveWorkingTree
		// also end the Directory popup.
		addAction(result, ActionIds.projectEdit, LabelUtils.toDialogLabel("Repository Settings"), "Configure repository-specific settings.").setShortcut(SWT.CR, SWT.ALT);
		addAction(result, ActionIds.projectRemoveWorkingTree, RemoveWorkingTreeTexts.getLabel(), RemoveWorkingTreeTexts.getDescription());
		// On Mac neither the separator nor the exit item is added, so ActionIds.exit gets no
		// registry item from this method.
		if (!Platform.isMac()) {
			result.addSeparator();
			addAction(result, ActionIds.exit, MenuLabels.getExitLabel(), MenuLabels.getExitDescription()).setShortcut('X', SWT.ALT);
		}
		return result;
	}

	private MenuBuilder createEditMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getEditLabel());
		addAction(result, ActionIds.filter, "Filter Files", "Filter the displayed files by the specified file pattern.").setShortcut('F', Accelerators.PRIMARY_MODIFIER);
		result.addSeparator();
		addAction(result, ActionIds.selectCommittableFiles, SelectionTexts.getLabel(), SelectionTexts.getDescription()).setShortcut('A', Accelerators.PRIMARY_MODIFIER + SWT.SHIFT);
		addAction(result, ActionIds.selectDirectory, SelectionTexts.getDirectoryLabel(), SelectionTexts.getDirectoryDescription());
		result.addSeparator();
		addAction(result, ActionIds.copyName, "Copy Name", "Copy the name of the selected item to the clipboard.");
		// copyPath passes two key/modifier pairs: 'C' with COMMAND|CTRL, and INSERT with ALT.
		addAction(result, ActionIds.copyPath, "Copy Path", "Copy the absolute path of the selected item to the clipboard.").setShortcut('C', SWT.COMMAND | SWT.CTRL, SWT.INSERT, SWT.ALT);
		// The item returned by addAction goes straight to ClipboardHelper.register, so
		// registration happens after the item exists in the registry and its id is in the menu.
		ClipboardHelper.register(addAction(result, ActionIds.copyRelativePath, "Copy Relative Path", "Copy the path relative to the repository root of the selected item to the clipboard."));
		addAction(result, ActionIds.copyCommitMessage, "Copy Message", "Copy the commit message of the selected outgoing commit.");
		addAction(result, ActionIds.copyCommitId, "Copy ID", "Copy the commit ID of the selected outgoing commit.");
		result.addSeparator();
		// clearOutput is not created through addAction. OutputPanel gets the id, the registry and
		// this builder, and the copy toolbar refers to the same id.
		OutputPanel.addClearButton(ActionIds.clearOutput, actionRegistry, result);
		result.addSeparator();
		addAction(result, ActionIds.customize, LabelUtils.toDialogLabel("Customize"), "Customize the accelerators.");
		// Preferences, like exit, is registered only when not on Mac.
		if (!Platform.isMac()) {
			addAction(result, ActionIds.preferences, PreferencesTexts.getTitle(), PreferencesTexts.getDescription()).setShortcut(',', Accelerators.PRIMARY_MODIFIER);
		}
		return result;
	}

	private MenuBuilder createViewMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getViewLabel());
		// refresh binds plain F5 (modifier 0), while previewRefresh in createCompareMenu uses
		// Shift+F5.
		addAction(result, ActionIds.refresh, "Refresh", "Refresh local state.").setShortcut(SWT.F5, 0).setIcon(Icons.getRefreshIcon(), "Refresh");
		addAction(result, ActionIds.viewToolBar, "Show Toolbar", "If selected, the toolbar is shown.");
		result.addSeparator();
		// Digits with the primary modifier alone toggle view filters: 0 for files from
		// subdirectories, 1 unchanged, 2 unversioned, 3 ignored, 4 staged and 5 assume-unchanged.
		// The same digits with Shift added select views in the Window menu.
		addAction(result, ActionIds.viewRecursive, "Files from Subdirectories", "If selected, files from subdirectories are shown.").setShortcut('0', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewRecursiveIcon());
		result.addSeparator();
		addAction(result, ActionIds.viewUnchanged, "Show Unchanged Files", "If selected, unchanged files will be shown.").setShortcut('1', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewUnchangedIcon());
		addAction(result, ActionIds.viewUnversioned, "Show Unversioned Files", "If selected, not yet version controlled files will be shown.").setShortcut('2', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewUnversionedIcon());
		addAction(result, ActionIds.viewIgnored, "Show Ignored Files", "If selected, ignored files will be shown.").setShortcut('3', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewIgnoredIcon());
		addAction(result, ActionIds.viewStaged, "Show Staged Files", "If selected, files with staged (Index) changes and without working tree changes will be shown.").setShortcut('4', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewStagedIcon());

		addAction(result, ActionIds.viewUnchangedAssumed, "Show Assume-Unchanged Files", "If selected, files having the 'assume-unchanged' flag will be shown.").setShortcut('5', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSmallViewUnchangedAssumedIcon());
		return result;
	}

	/**
	 * Labelled by getRemoteLabel. The push variants share 'U': Primary+U pushes, Primary+Shift+U
	 * pushes to a target, and Primary+Alt+U pushes commits. The submodule submenu is appended last
	 * as a nested MenuBuilder.
	 */
	private MenuBuilder createWorkingCopyMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getRemoteLabel());
		addAction(result, ActionIds.fetch, FetchTexts.getLabel(), FetchTexts.getDescription()).setShortcut('P', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getPullIcon(), FetchTexts.getCommandName());
		addAction(result, ActionIds.sync, SyncTexts.getLabel(), SyncTexts.getDescription()).setShortcut('Y', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getSyncIcon(), SyncTexts.getCommandName());
		addAction(result, ActionIds.push, PushTexts.getLabel(), PushTexts.getDescription()).setShortcut('U', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getPushIcon(), PushTexts.getCommandName());
		addAction(result, ActionIds.pushTo, PushTexts.getPushToLabel(), PushTexts.getPushToDescription()).setShortcut('U', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT).setIcon(Icons.getPushIcon(), PushTexts.getPushToCommandName());
		addAction(result, ActionIds.pushCommits, PushTexts.getPushCommitsLabel(), PushTexts.getPushCommitsDescription()).setShortcut('U', Accelerators.PRIMARY_MODIFIER | SWT.ALT);
		result.addSeparator();
		addAction(result, ActionIds.remoteAdd, RemoteTexts.getLabel(), RemoteTexts.getDescription());
		addAction(result, ActionIds.remoteEditUrl, RemoteTexts.getEditUrlLabel(), RemoteTexts.getEditUrlDescription());
		addAction(result, ActionIds.remoteFetchMore, RemoteTexts.getFetchMoreLabel(), RemoteTexts.getFetchMoreDescription());
		addAction(result, ActionIds.remoteRename, RemoteTexts.getRenameLabel(), RemoteTexts.getRenameDescription());
		addAction(result, ActionIds.remoteDelete, RemoteTexts.getDeleteLabel(), RemoteTexts.getDeleteDescription());
		result.addSeparator();
		result.add(createSubmoduleMenu());
		return result;
	}

	/**
	 * Labelled by getLocalLabel. T serves stage, unstage and index editor (plain, Shift, Alt). K
	 * serves commit and undo last commit, F2 renames, Shift+F2 edits a commit message, and S
	 * serves stash save and apply.
	 */
	private MenuBuilder createCommitMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getLocalLabel());
		addAction(result, ActionIds.stage, StageTexts.getLabel(), StageTexts.getDescription()).setShortcut('T', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getStageIcon(), StageTexts.getCommandName());
		addAction(result, ActionIds.unstage, UnstageTexts.getLabel(), UnstageTexts.getDescription()).setShortcut('T', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT).setIcon(Icons.getUnstageIcon(), UnstageTexts.getCommandName());
		addAction(result, ActionIds.indexEditor, "Index Editor", "Edit the Index state of the selected file, e.g. to decide which lines should be staged.").setShortcut('T', Accelerators.PRIMARY_MODIFIER | SWT.ALT).setIcon(Icons.getIndexEditorIcon(), "Index Editor");
		addAction(result, ActionIds.add, AddTexts.getLabel(), AddTexts.getAddMenuLabel()).setIcon(Icons.getAddIcon(), AddTexts.getAddAction());
		addAction(result, ActionIds.ignore, IgnoreTexts.getTitle(), IgnoreTexts.getDescription()).setShortcut('I', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getIgnoreIcon(), IgnoreTexts.getActionName());
		addAction(result, ActionIds.assumeUnchangedToggle, "Assume Unchanged", "Toggle 'assume-unchanged' state.");
		// Primary+Shift+V resolves; plain Primary+V is taken by conflictSolver in
		// createHistoryMenu.
		addAction(result, ActionIds.resolve, ResolveTexts.getLabel(), ResolveTexts.getDescription()).setShortcut('V', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		result.addSeparator();
		addAction(result, ActionIds.commit, CommitTexts.getLabel(), CommitTexts.getCommitDescription()).setShortcut('K', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getCommitIcon(), CommitTexts.getCommitName());
		addAction(result, ActionIds.undoLastCommit, UndoTexts.getLabel(), UndoTexts.getDescription()).setShortcut('K', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.rename, EditTexts.getLabel(), EditTexts.getDescription()).setShortcut(SWT.F2, 0);
		addAction(result, ActionIds.editCommitMessage, LabelUtils.toDialogLabel("Edit Commit Message"), "Edit the commit message of the selected outgoing commit.").setShortcut(SWT.F2, SWT.SHIFT);
		result.addSeparator();
		addAction(result, ActionIds.discard, DiscardTexts.getTitle(), DiscardTexts.getDescription()).setShortcut('Z', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getDiscardIcon(), DiscardTexts.getActionName());
		addAction(result, ActionIds.remove, RemoveTexts.getLabel(), RemoveTexts.getDescription()).setShortcut('-', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getRemoveIcon(), RemoveTexts.getCommandName());
		addAction(result, ActionIds.delete, DeleteTexts.getTitle(), DeleteTexts.getDescription()).setShortcut(SWT.F8, 0).setIcon(Icons.getFileDeleteIcon(), DeleteTexts.getActionName());
		result.addSeparator();
		addAction(result, ActionIds.reset, ResetTexts.getLabel(), ResetTexts.getDescription()).setShortcut('R', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getResetIcon(), ResetTexts.getTitle());
		result.addSeparator();
		addAction(result, ActionIds.squashCommits, LabelUtils.toDialogLabel("Squash Commits"), "Squash the selected commits to one.").setShortcut('J', Accelerators.PRIMARY_MODIFIER);
		result.addSeparator();
		addAction(result, ActionIds.stashSave, StashTexts.getLabel(), StashTexts.getDescription()).setShortcut('S', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getStashSaveIcon(), StashTexts.getCommandName());
		addAction(result, ActionIds.stashApply, StashTexts.getApplyLabel(), StashTexts.getApplyDescription()).setShortcut('S', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT).setIcon(Icons.getStashApplyIcon(), StashTexts.getApplyCommandName());
		// stashDrop gets an icon but no shortcut, and it also ends the Branches popup.
		addAction(result, ActionIds.stashDrop, StashTexts.getDropLabel(), StashTexts.getDropDescription()).setIcon(Icons.getStashDropIcon(), StashTexts.getDropCommandName());
		result.addSeparator();
		addAction(result, ActionIds.adminCleanup, AdminTexts.getLabel(), AdminTexts.getDescription());
		return result;
	}

	/**
	 * Labelled by getBranchLabel. The Git-Flow submenu comes first, then checkout on Primary+G.
	 */
	private MenuBuilder createGitMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getBranchLabel());
		result.add(createGitFlowMenu());
		addAction(result, ActionIds.checkout, LabelUtils.toDialogLabel("Check Out/Update"), CheckOutTexts.getDescription()).setShortcut('G', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getCheckoutIcon(), CheckOutTexts.getTitle());
		result.addSeparator();
		// merge, cherryPick and revert pass SWT.NONE with 0 as their first key/modifier pair and
		// 'M' as the second. CTRL, CTRL|SHIFT and CTRL|ALT tell them apart.
		addAction(result, ActionIds.merge, MergeTexts.getLabel(), MergeTexts.getDescription()).setShortcut(SWT.NONE, 0, 'M', SWT.CTRL).setIcon(Icons.getMergeIcon(), MergeTexts.getCommandName());
		addAction(result, ActionIds.cherryPick, CherryPickTexts.getLabel(), CherryPickTexts.getDescription()).setShortcut(SWT.NONE, 0, 'M', SWT.CTRL | SWT.SHIFT).setIcon(Icons.getCherryPickIcon(), CherryPickTexts.getCommandName());
		addAction(result, ActionIds.revert, RevertTexts.getLabel(), RevertTexts.getDescription()).setShortcut(SWT.NONE, 0, 'M', SWT.CTRL | SWT.ALT).setIcon(Icons.getReverseMergeIcon(), RevertTexts.getCommandName());
		// Rebase is nested as its own MenuBuilder between revert and the branch actions.
		result.add(createRebaseMenu());
		result.addSeparator();
		// F7 adds a branch and Shift+F7 adds a tag.
		addAction(result, ActionIds.branchAdd, BranchTexts.getAddLabel(), BranchTexts.getAddDescription()).setShortcut(SWT.F7, 0).setIcon(Icons.getBranchIcon(), BranchTexts.getAddCommandName());
		addAction(result, ActionIds.branchAddTag, BranchTexts.getAddTagLabel(), BranchTexts.getAddTagDescription()).setShortcut(SWT.F7, SWT.SHIFT).setIcon(Icons.getTagIcon(), BranchTexts.getAddTagCommandName());
		addAction(result, ActionIds.branchRename, BranchTexts.getRenameLabel(), BranchTexts.getRenameDescription());
		addAction(result, ActionIds.branchClose, BranchTexts.getCloseLabel(), BranchTexts.getCloseDescription());
		addAction(result, ActionIds.branchDelete, BranchTexts.getDeleteLabel(), BranchTexts.getDeleteDescription());
		addAction(result, ActionIds.branchSetTracking, BranchTexts.getSetTrackingLabel(), BranchTexts.getSetTrackingDescription());
		addAction(result, ActionIds.branchResetTracking, BranchTexts.getResetTrackingLabel(), BranchTexts.getResetTrackingDescription());
		return result;
	}

	/**
	 * Built as a submenu of createGitMenu. flowContext shares the feature-start icon with
	 * flowFeatureStart and is the Git-Flow id on the file toolbar. The release, support and
	 * configure entries get neither an icon nor a shortcut.
	 */
	private MenuBuilder createGitFlowMenu() {
		final MenuBuilder result = new MenuBuilder("Git-Flow");
		addAction(result, ActionIds.flowContext, LabelUtils.toDialogLabel("Git-Flow"), "Start or finish a new Git-Flow feature.").setIcon(Icons.getFeatureStartIcon(), "Git-Flow");
		result.addSeparator();
		addAction(result, ActionIds.flowFeatureStart, LabelUtils.toDialogLabel("Start Feature"), "Start a new Git-Flow feature.").setIcon(Icons.getFeatureStartIcon(), "Start");
		addAction(result, ActionIds.flowIntegrateDevelop, LabelUtils.toDialogLabel("Integrate Develop"), "Integrate new changes from develop with current Git-Flow feature.");
		addAction(result, ActionIds.flowFeatureFinish, LabelUtils.toDialogLabel("Finish Feature"), "Finish a Git-Flow feature.").setIcon(Icons.getFeatureFinishIcon(), "Finish");
		result.addSeparator();
		addAction(result, ActionIds.flowHotfixStart, LabelUtils.toDialogLabel("Start Hotfix"), "Start a new Git-Flow hotfix.").setIcon(Icons.getBugfixStartIcon(), "Start");
		addAction(result, ActionIds.flowHotfixFinish, LabelUtils.toDialogLabel("Finish Hotfix"), "Finish a Git-Flow hotfix.").setIcon(Icons.getBugfixFinishIcon(), "Finish");
		result.addSeparator();
		addAction(result, ActionIds.flowReleaseStart, LabelUtils.toDialogLabel("Start Release"), "Start a new Git-Flow release.");
		addAction(result, ActionIds.flowReleaseFinish, LabelUtils.toDialogLabel("Finish Release"), "Finish a new Git-Flow release.");
		result.addSeparator();
		addAction(result, ActionIds.flowSupportStart, LabelUtils.toDialogLabel("Start Support Branch"), "Start a new Git-Flow support branch.");
		result.addSeparator();
		addAction(result, ActionIds.flowConfigure, LabelUtils.toDialogLabel("Configure"), "Configure Git-Flow.");
		return result;
	}

	/**
	 * Only rebaseHeadTo (Primary+D) and rebaseToHead (Primary+Shift+D) get shortcuts; continue,
	 * skip and abort are plain entries.
	 */
	private MenuBuilder createRebaseMenu() {
		MenuBuilder result = new MenuBuilder("Rebase");
		addAction(result, ActionIds.rebaseHeadTo, RebaseTexts.getRebaseHeadToLabel(), RebaseTexts.getRebaseHeadToDescription()).setShortcut('D', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getRebaseIcon(), RebaseTexts.getRebaseHeadToCommandName());
		addAction(result, ActionIds.rebaseContinue, RebaseTexts.getContinueLabel(), RebaseTexts.getContinueDescription());
		addAction(result, ActionIds.rebaseSkip, RebaseTexts.getSkipLabel(), RebaseTexts.getSkipDescription());
		addAction(result, ActionIds.rebaseAbort, RebaseTexts.getAbortLabel(), RebaseTexts.getAbortDescription());
		result.addSeparator();
		addAction(result, ActionIds.rebaseToHead, RebaseTexts.getRebaseToHeadLabel(), RebaseTexts.getRebaseToHeadDescription()).setShortcut('D', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		return result;
	}

	/**
	 * Nested at the end of the remote menu. submoduleInit and submoduleReset from here are also
	 * listed in the Directory popup.
	 */
	private MenuBuilder createSubmoduleMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getSubmoduleLabel());
		addAction(result, ActionIds.submoduleInit, SubmoduleTexts.getInitLabel(), SubmoduleTexts.getInitDescription());
		addAction(result, ActionIds.submoduleSync, SubmoduleTexts.getSyncLabel(), SubmoduleTexts.getSyncDescription());
		addAction(result, ActionIds.submoduleReset, SubmoduleTexts.getResetLabel(), SubmoduleTexts.getResetDescription());
		result.addSeparator();
		addAction(result, ActionIds.submoduleRegister, SubmoduleTexts.getRegisterLabel(), SubmoduleTexts.getRegisterDescription());
		addAction(result, ActionIds.submoduleUnregister, SubmoduleTexts.getUnregisterLabel(), SubmoduleTexts.getUnregisterDescription());
		return result;
	}

	/**
	 * Labelled by getQueryLabel. L with the primary modifier opens the log, and with Shift added
	 * it runs annotate; F4 shows changes.
	 */
	private MenuBuilder createHistoryMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getQueryLabel());
		addAction(result, ActionIds.open, OpenTexts.getLabel(), OpenTexts.getDescription());
		addAction(result, ActionIds.showChanges, ShowChangesTexts.getLabel(), ShowChangesTexts.getDescription()).setShortcut(SWT.F4, 0).setIcon(Icons.getCompareIcon(), ShowChangesTexts.getCommandName());
		addAction(result, ActionIds.conflictSolver, ConflictTexts.getLabel(), ConflictTexts.getDescription()).setShortcut('V', Accelerators.PRIMARY_MODIFIER);
		addAction(result, ActionIds.log, LogStrings.getLabel(), LogStrings.getDescription()).setShortcut('L', Accelerators.PRIMARY_MODIFIER).setIcon(Icons.getLogIcon(), LogStrings.getCommandName());
		addAction(result, ActionIds.annotate, BlameTexts.getLabel(), BlameTexts.getDescription()).setShortcut('L', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT).setIcon(Icons.getAnnotateIcon(), BlameTexts.getCommandName());
		return result;
	}

	/**
	 * Holds the compare-preview actions: reload on Shift+F5, previous change on Shift+F6 and next
	 * change on F6.
	 */
	private MenuBuilder createCompareMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getChangesLabel());
		addAction(result, ActionIds.previewRefresh, "Reload", "Reload the previewed file contents.").setShortcut(SWT.F5, SWT.SHIFT).setIcon(PreviewActions.getRefreshIcon());
		addAction(result, ActionIds.previewUndo, PreviewTexts.getUndoLabel(), PreviewTexts.getUndoDescription()).setIcon(PreviewActions.getUndoIcon());
		result.addSeparator();
		// The two compare modes take their labels from CompareMode titles and reuse the View menu
		// icons for staged and unversioned files; previewCompareAutomatic has no icon.
		addAction(result, ActionIds.previewCompareHeadVsIndex, CompareMode.INDEX_VS_HEAD.getTitle(), "Show changes between index (staged state) and HEAD (repository state).").setIcon(Icons.getSmallViewStagedIcon());
		addAction(result, ActionIds.previewCompareIndexVsWT, CompareMode.WORKING_TREE_VS_INDEX.getTitle(), "Show changes between local file (working tree) and Index (staged state).").setIcon(Icons.getSmallViewUnversionedIcon());
		addAction(result, ActionIds.previewCompareAutomatic, "Automatic", "Depending on the file state, switch to opposite view, if current view would not show up changes.");
		result.addSeparator();
		addAction(result, ActionIds.previewPrevious, "Previous Change", "Go to previous change.").setShortcut(SWT.F6, SWT.SHIFT).setIcon(PreviewActions.getPreviousIcon());
		addAction(result, ActionIds.previewNext, "Next Change", "Go to next change.").setShortcut(SWT.F6, 0).setIcon(PreviewActions.getNextIcon());
		result.addSeparator();
		addAction(result, ActionIds.previewIgnoreWhitespaces, PreviewOptions.getIgnoreWhitespacesLabel(), PreviewOptions.getIgnoreWhitespacesDescription());
		addAction(result, ActionIds.previewIgnoreCaseChange, PreviewOptions.getIgnoreCaseChangeLabel(), PreviewOptions.getIgnoreCaseChangeDescription());
		addAction(result, ActionIds.previewSettings, Messages.getPreviewSettingsLabel(), "Configure the view settings for the compare preview. The defaults can be changed in the preferences.");
		return result;
	}

	/**
	 * Contains only the string key "tools", not an ActionId, so addAction registers nothing here.
	 * DirectoryMenuView and OutgoingPopupMenu use this same string-key form and pair it with an
	 * ActionInfo entry.
	 */
	private MenuBuilder createToolsMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getToolsLabel());
		result.add("tools");
		return result;
	}

	/**
	 * Starts with MenuUtils.addCommonItems, which receives the registry. Then come view handling,
	 * view selection and perspective actions, and the menu ends with the string key "windows".
	 */
	private MenuBuilder createWindowMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getWindowLabel());
		MenuUtils.addCommonItems(result, actionRegistry);
		result.addSeparator();
		// Both items are created by addAction first and then handed to their register helpers, the
		// same pattern as ClipboardHelper.register in createEditMenu.
		MaximizeViewActions.register(addAction(result, ActionIds.windowMaximizeRestore, "Maximize View", "Maximize or restore the current view."));
		HideViewActions.register(addAction(result, ActionIds.windowHideView, "Hide View", "Hide the currently focused view."));
		result.addSeparator();
		// Primary+Shift+1 to 7 select the seven views; the primary modifier without Shift on 1 to
		// 5 is already used by the View menu filters.
		addAction(result, ActionIds.windowDirectories, "Directories", "Select the 'Directories' view.").setShortcut('1', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowFiles, "Files", "Select the 'Files' view.").setShortcut('2', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowOutput, "Output", "Select the 'Output' view.").setShortcut('3', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowChanges, "Changes", "Select the 'Changes' view.").setShortcut('4', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowOutgoing, "Outgoing", "Select the 'Outgoing' view.").setShortcut('5', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowCommitMessage, "Commit Message", "Select the 'Commit Message' view.").setShortcut('6', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		addAction(result, ActionIds.windowBranches, "Branches", "Select the 'Branches' view.").setShortcut('7', Accelerators.PRIMARY_MODIFIER | SWT.SHIFT);
		result.addSeparator();
		// The perspective actions pass two key/modifier pairs: the digit with COMMAND|ALT and the
		// digit with CTRL|ALT. windowLayoutSetMain and windowLayoutSetReview also end the file
		// toolbar.
		addAction(result, ActionIds.windowLayoutSetMain, "Main Perspective", "Switch to the Main perspective.").setShortcut('1', SWT.COMMAND | SWT.ALT, '1', SWT.CTRL | SWT.ALT).setIcon(Icons.getPerspectiveMainIcon(), "Main");
		addAction(result, ActionIds.windowLayoutSetReview, "Review Perspective", "Switch to the Review perspective.").setShortcut('2', SWT.COMMAND | SWT.ALT, '2', SWT.CTRL | SWT.ALT).setIcon(Icons.getPerspectiveReviewIcon(), "Review");
		result.addSeparator();
		result.add("windows");
		return result;
	}

	/**
	 * about is registered only when not on Mac, matching exit and preferences.
	 */
	private MenuBuilder createHelpMenu() {
		MenuBuilder result = new MenuBuilder(MenuLabels.getHelpLabel());
		addAction(result, ActionIds.openDocumentation, "NorteRex/Hg Documentation", "Open the NorteRex/Hg pdf documentation.");
		addAction(result, ActionIds.contactSupport, SupportTexts.getLabel(), SupportTexts.getDescription());
		addAction(result, ActionIds.mailingList, LabelUtils.toDialogLabel("Mailing List"), "Open a webpage where you can subscribe to the NorteRex/Hg mailing list.");
		addAction(result, ActionIds.register, RegistrationTexts.getLabel(), RegistrationTexts.getDescription());
		result.addSeparator();
		addAction(result, ActionIds.checkForNewVersion, Application.getCheckForNewVersionLabel(), Application.getCheckForNewVersionDescription());
		addAction(result, ActionIds.checkForLatestBuild, Application.getCheckForLatestBuildLabel(), Application.getCheckForLatestBuildDescription());
		if (!Platform.isMac()) {
			addAction(result, ActionIds.about, AboutTexts.getLabel(), AboutTexts.getDescription());
		}
		return result;
	}

	/**
	 * Added to the bar unconditionally by createMenuBar, and each entry's description repeats its
	 * label. These three ids are also part of getDebugActionIds.
	 */
	private MenuBuilder createDebugMenu() {
		MenuBuilder result = new MenuBuilder("Debug");
		addAction(result, ActionIds.debugLogOpenRepositories, "Log Open Repositories", "Log Open Repositories");
		addAction(result, ActionIds.debugLogFileMonitorEvents, "Log File Monitor Events", "Log File Monitor Events");
		addAction(result, ActionIds.debugCreateThreadDumps, "Create Periodical Thread Dumps", "Create Periodical Thread Dumps");
		return result;
	}

	/**
	 * Registers the action under id with its text and description, appends the id to the builder,
	 * and returns the new item so callers can chain setShortcut or setIcon or pass it to a
	 * register helper. Popup menus and toolbars list ids only; the items for ids they list, such
	 * as flowContext or submoduleInit, are created by calls here.
	 */
	private ActionItem addAction(MenuBuilder builder, ActionId id, String text, String description) {
		ActionItem result = actionRegistry.create(id, text, description);
		builder.add(id);
		return result;
	}

	/**
	 * Shared factory for the disabled drag-and-drop hint. DirectoryMenuView uses it with "Reorder
	 * Repositories" and OutgoingPopupMenu with "Reorder Commits", both under the key "reorder".
	 */
	static MenuItemContributor createDragDropItem(final String label) {
		return new DragDropMenuItem(label);
	}
}

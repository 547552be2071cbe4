/*
 * Wires a log window's actions: create builds the window's services, ref tree, output, comments
 * and hosting controller, hands them to a new RepositoryActions, registers actions for adding
 * branches and tags, revealing refs, opening windows and preferences, and sets the context menus
 * of the commit graph and ref tree. Order in create matters: views are added to the layout panel
 * before its layout call, the comments table is built before its selection is updated, and
 * frame.refsReader is set before the pull listener that runs it is added. The ref tree reads refs
 * and stashes from the graph's current LogState on each request.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.MenuHost;
import com.miratra.richtext.gui.ShellProvider;

/** Builds the first-commit RepositoryActions of a Git log window from the window's parts, and gives its graph their context menu. */
final class LogWindowActions {
  /**
   * Used both to register the two actions and to append their entries to the graph popup.
   */
  static final ActionId ADD_BRANCH = GraphActions.addBranch;
  static final ActionId ADD_TAG = GraphActions.addTag;

  private LogWindowActions() {
  }

  @NotNull
  static RepositoryActions create(@NotNull LogFrame frame, @NotNull AppContext2 app, @NotNull RepositoryInfo repository, @NotNull PreferenceStore settings) {
    final OutputPanel output = new OutputPanel(() -> true);
    final LogActionContext context = new LogActionContext(frame, app, output);
    final LogFileView fileView = new LogFileView(frame.filesPanel, frame.fileChanges);
    final LogWindowServices services = new LogWindowServices(app, frame.getRoot(), settings, frame.getDateFormats().getShortFormat(), context, fileView);
    final ToolBarVisibilityToggle toolBarToggle = new ToolBarProvider(frame);
    // Visibility is applied once here, before any action exists.
    toolBarToggle.updateVisibility();
    final FilterHolder shownRefs = new FilterHolder();
    // shownRefs, observed against the frame's root selection, is the shown-refs filter the ref
    // tree receives below.
    ObservedFilter.create(shownRefs, frame.rootSelection);
    final RefTreeModel refTree = RefTreeModel.create(new RefTreeProvider() {
      @NotNull
      @Override
      public List<CommitRefs> getRefs(@NotNull FileLocation location) {
        // The cast needs the log graph's counter to be a LogState; each call copies that state's
        // refs, and the location is not used.
        return new ArrayList<CommitRefs>(((LogState) frame.logGraph.getCounter()).getRefs());
      }

      @NotNull
      @Override
      public List<StashItem> getStashes(@NotNull FileLocation location) {
        final StashList stashes = ((LogState) frame.logGraph.getCounter()).getStashes();
        final List<StashItem> items = new ArrayList<StashItem>();
        // Every stash id must have an entry; notNull makes a missing one fail instead of adding an
        // item with no entry.
        for (ObjectId2 stash : stashes.getStashIds()) {
          items.add(new StashItem(Assertions.notNull(stashes.getEntry(stash))));
        }
        return items;
      }
    }, shownRefs, new RefTreeBuilder(true, true, true, true, false));
    final HostingProviderController hosting = new HostingProviderController(repository, context, app.getSelection2(), context);
    final RepositoryActions actions = new RepositoryActions(frame.model, shellProvider(frame.toolBar), fileView, context, frame.commitsPanel, frame.filesPanel,
        services, new FileSessionFactory(frame.getRoot().getFile()), context, context, context, context, context, context, output,
        frame.layoutPanel, toolBarToggle, new RefModels(frame.commitsPanel, frame.logGraph), refTree, context, context, hosting);
    // Views are added first and placed by layoutPanel.layout() further down.
    frame.layoutPanel.addView("branches", refTree.createControl(frame.getShell()));
    frame.layoutPanel.addView("output", output.createPopup("output", pane -> { }).create(frame.getShell()));
    final CommentModel pulls = hosting.getPullRequestService();
    frame.fileChanges.setLineDelegate(new CommentActions(pulls, frame.logGraph, hosting.getCommentModel(), hosting.getCommentEditContext(), context));
    final CommentsPanel comments = new CommentsPanel(new com.miratra.richtext.gui.TableState("log.comments"), pulls, frame.getDateFormatter());
    frame.layoutPanel.addView("comments", comments.createTab(tab -> { }).create(frame.getShell()));
    // The table is built before its selection is updated and before the frame and model receive
    // it.
    comments.table.build();
    comments.updateSelection(actions, frame.getShell());
    frame.commentsPanel = comments.table;
    frame.model.setComments(comments.table);
    // A method reference, so the model asks the ref tree for the pull request selected at that
    // moment.
    frame.model.setPullRequestSelection(refTree::getSelectedPullRequest);
    frame.model.setBranches(refTree);
    frame.layoutPanel.layout();
    actions.populateRepoGroup(refTree);
    // Set before the pull listener below is added, because that listener calls it.
    frame.refsReader = () -> {
      refTree.setSelection(new FileLocation(frame.getRoot().getFile()), true, true);
      new BranchBrowserSync(refTree).syncBranchBrowser(repository, pulls);
    };
    // asyncExec runs the ref reselection and comment display on the SWT display thread, whichever
    // thread notifies.
    pulls.addListener(source -> frame.getShell().getDisplay().asyncExec(() -> {
      frame.refsReader.run();
      frame.fileChanges.showComments();
    }));
    actions.getActions().register(new AddBranchAtCommit(frame.model, context, settings), ADD_BRANCH);
    actions.getActions().register(new AddTagAtCommit(frame.model, context), ADD_TAG);
    // Reveal loads missing commits through a LogTreeLoader, which never reads more log but reloads
    // the graph model.
    actions.getActions().register(new RevealRefAction(refTree, frame.logGraph,
        new RevealCommitAction(new LogTreeLoader(frame, app.getScheduler()), app.getScheduler(), context.getOwner())), GraphActions.reveal);
    actions.getActions().create(LogActionIds.SHOW_BRANCH_ONLY, "Show Branch Only", "Show only the commits of the selected commit's branch.");
    actions.getActions().create(LogActionIds.SHOW_ALL_BRANCHES, "Show All Branches", "Show the commits of all branches.");
    actions.getActions().create(LogActionIds.DIFF_TREE, "Show Diff", "Show the changes of the selected commit as a diff.");
    actions.getActions().create(LogActionIds.RESET_TREE, "Reset Branch Here", "Reset the current branch to the selected commit, keeping the working tree.");
    actions.getActions().create(CommonActionIds.SHOW_TREE, TreeKeys.showTreeKey(), "Show the changes of the working tree.");
    actions.getActions().create(CommonActionIds.SHOW_COMMIT, "Show Commit", "Show the commit of the selected branch or tag.");
    actions.getActions().register(app.getApplication().getObjectStore().getComponent(), ActionIds.newWindow);
    actions.getActions().register(new PreferencesAction(app.getApplication().getStashStore(), context.getOwner()), ActionIds.preferences);
    final MenuHost graphPopup = actions.createGraphPopup(frame.model, context, hosting.getCommentModel(), hosting.getCommentEditContext());
    frame.commitsPanel.setDropHandler(new RefDropHandler(frame.logGraph, context, services));
    // One pop-up menu for the graph; the menu host refills its items each time it opens.
    frame.commitsPanel.setMenu(new Menu(frame.getShell(), SWT.POP_UP));
    frame.commitsPanel.setMenuHost((menu, position) -> showGraphPopup(graphPopup, actions, menu, position));
    final MenuHost branchesPopup = actions.createBranchMenu(actions.getKind());
    // The previous items are disposed before refilling, so entries don't pile up across openings.
    refTree.setMenuHost((menu, position) -> {
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      branchesPopup.showPopup(menu, position);
      menu.setLocation(position);
      menu.setVisible(true);
    });
    // The initial selection of the root, as refsReader repeats after each pull change.
    refTree.setSelection(new FileLocation(frame.getRoot().getFile()), true, true);
    // Hosting loads last, once the pull listener and menus are in place.
    hosting.load();
    return actions;
  }

  // the first-commit graph menu, with adding a branch or tag at the commit after it
  private static void showGraphPopup(@NotNull MenuHost graphPopup, @NotNull RepositoryActions actions, @NotNull Menu menu, @NotNull Point position) {
    // The same menu is refilled on every opening, so old items go first.
    for (MenuItem item : menu.getItems()) {
      item.dispose();
    }
    graphPopup.showPopup(menu, position);
    // Appends a separator and the add-branch and add-tag entries after the graph popup's own
    // items.
    final MenuBuilder refs = new MenuBuilder("refs");
    refs.addSeparator();
    refs.add(ADD_BRANCH);
    refs.add(ADD_TAG);
    refs.build(actions.getKind(), null, true, menu);
    menu.setLocation(position);
    menu.setVisible(true);
  }

  @NotNull
  private static ShellProvider shellProvider(@NotNull ToolBar toolBar) {
    // Only the tool bar is real; the four side bars are disabled placeholders.
    return new ShellProvider() {
      @NotNull
      @Override
      public ToolBar getToolBar() {
        return toolBar;
      }

      @NotNull
      @Override
      public ContentComponent getTopBar() {
        return bar("top");
      }

      @NotNull
      @Override
      public ContentComponent getBottomBar() {
        return bar("bottom");
      }

      @NotNull
      @Override
      public ContentComponent getLeftBar() {
        return bar("left");
      }

      @NotNull
      @Override
      public ContentComponent getRightBar() {
        return bar("right");
      }
    };
  }

  // the log window has no side bars to show or hide
  @NotNull
  private static ContentComponent bar(@NotNull String side) {
    // Disabled so it never runs through normal enabling; execute throws if called anyway.
    return new ContentComponent(side) {
      @Override
      public boolean isEnabled() {
        return false;
      }

      @Override
      protected void execute() {
        throw new UnsupportedOperationException("The log window has no " + side + " bar");
      }
    };
  }

  /** Adds a branch at the selected commit through the first-commit Add Branch dialog and operation. */
  private static final class AddBranchAtCommit extends ContentComponent {
    @NotNull
    private final CommitListModel model;
    @NotNull
    private final FilterContext context;
    @NotNull
    private final PreferenceStore settings;

    AddBranchAtCommit(@NotNull CommitListModel model, @NotNull FilterContext context, @NotNull PreferenceStore settings) {
      super(BranchStrings.addBranchLabel());
      this.model = model;
      this.context = context;
      this.settings = settings;
      model.addAction(this);
    }

    @Override
    public boolean isEnabled() {
      // Enabled only when the model's sole item target is a ChangeSet; a null target fails the
      // instanceof and disables it.
      return model.getSoleItemTarget(false, false) instanceof ChangeSet;
    }

    @Override
    protected void execute() {
      // notNull asserts the target that isEnabled checked; the commit id becomes the new branch's
      // start point.
      final ChangeSet commit = (ChangeSet) Assertions.notNull(model.getSoleItemTarget(false, false));
      AddBranchHandler.addBranch(model.getLocation(), new ObjectIdProvider(commit.getId()), context, settings, view -> { });
    }
  }

  /** Adds a tag at the selected commit, named in the Add Tag dialog, through the first-commit AddTagCommand. */
  private static final class AddTagAtCommit extends ContentComponent {
    @NotNull
    private final CommitListModel model;
    @NotNull
    private final FilterContext context;

    AddTagAtCommit(@NotNull CommitListModel model, @NotNull FilterContext context) {
      super("Add Tag");
      this.model = model;
      this.context = context;
      model.addAction(this);
    }

    @Override
    public boolean isEnabled() {
      // Same rule as Add Branch: a single ChangeSet target.
      return model.getSoleItemTarget(false, false) instanceof ChangeSet;
    }

    @Override
    protected void execute() {
      // The id is taken when the action runs, so the tag goes on that commit even if the selection
      // changes while the dialog is open.
      final ObjectId2 commit = ((ChangeSet) Assertions.notNull(model.getSoleItemTarget(false, false))).getId();
      final AddTagDialog dialog = new AddTagDialog(commit, context.getOwner());
      dialog.show(new AbstractTask() {
        @Override
        protected void run() {
          // Runs as a keyed operation on the history model for the model's location, started from
          // the dialog's task.
          context.getHistoryModel().runOperation(new KeyedOperation(model.getLocation()) {
            @Override
            protected ActionListener process(RepositoryEntry2 entry, RepositoryView view, OutputSink output, CommandCallback callback,
                                             FailureHandler failureHandler, CancellationChecker cancellation) throws AppException {
              // The tag name and message are read from the dialog when the operation runs.
              view.getAddTagCommand().addTag(dialog.getTagName(), new ObjectIdProvider(commit), false, dialog.getMessage(), output.getStatus());
              // Reports the entry with a RefreshMode.REPOSITORY refresh; returning null gives no
              // listener.
              callback.onResult(entry, RefreshMode.REPOSITORY, false);
              return null;
            }
          }, new TaskInfo(BranchTexts.getAddTagCommandName()));
        }
      });
    }
  }
}

package norterex;

import java.io.File;
import java.text.DateFormat;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The project window's Branches view: the first-commit branch browser (BranchBrowserModel) of the project's Mercurial repository, its branches, tags and shelves;
 *  for a Git repository the ref tree (RefTreeModel) of its local branches, remote branches and tags, with the Branches context menu of MenuCatalog. */
final class ProjectBranchesView implements DisplaySettings, Callback {
  private final AppContext app;
  private final OwnerWindow owner;
  private final DateFormats dateFormats = new DateFormats(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT),
                                                          DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG));
  @Nullable
  private BranchBrowserModel browser;
  private final RefTreeModel refTree = RefTreeModel.create(ProjectBranchesView::readRefs, AllBranchesFilter.createHolder(), new RefTreeBuilder(true, true, true, false, false));
  private final CheckoutStore checkoutStore = new CheckoutStore();
  @Nullable
  private Composite stack;
  @Nullable
  private Control hgControl;
  @Nullable
  private Control gitControl;
  @Nullable
  private FileLocation gitRoot;
  @NotNull
  private List<String> gitRefs = new ArrayList<String>();
  @Nullable
  private String hgChangesets;

  ProjectBranchesView(@NotNull AppContext app, @NotNull OwnerWindow owner) {
    this.app = app;
    this.owner = owner;
  }

  @NotNull
  Control createControl(@NotNull Composite parent) {
    final PrioritizedFactoryProvider factories = new PrioritizedFactoryProvider() {
      @Override
      public CommandFactory2 create(Location repository, int priority) {
        try {
          return app.getHgServices().createFactory(repository, priority, owner);
        } catch (AppException e) {
          throw new UnexpectedIoException("Could not open the Mercurial repository " + repository.getFile() + ": " + e.getMessage(), e);
        }
      }

      @Override
      public CommandFactory2 create(Location repository) throws AppException {
        return app.getHgServices().createFactory(repository, 0, owner);
      }
    };
    final BranchBrowserContext context = new BranchBrowserContext(factories, this, app.getSettings(), this, () -> false, app.getSettingsManager().getListeners());
    browser = BranchBrowserModel.create(context, () -> owner, true, true);
    stack = new Composite(parent, SWT.NONE);
    stack.setLayout(new StackLayout());
    hgControl = browser.createContent(stack);
    gitControl = refTree.createControl(stack);
    showControl(gitRoot != null ? gitControl : hgControl);
    return stack;
  }

  /** Shows the branches of the repository at this project root (none for null): the refs of a Git repository when they changed, the branches of a Mercurial one;
   *  a Mercurial repository already shown is not loaded again, as loading writes Mercurial's caches, which the file monitor reports. */
  void show(@Nullable File root) {
    final File workTree = root == null ? null : Repository4.findRepositoryRoot(root, org.eclipse.jgit.util.FS.DETECTED);
    gitRoot = workTree != null ? new FileLocation(workTree) : null;
    final File hgRoot = root == null || workTree != null ? null : AppConstants.findHgRoot(root);
    // loaded again once its changesets (so its branches and tags) or its shelves changed
    final File changelog = new File(hgRoot != null ? hgRoot : new File(""), ".hg/store/00changelog.i");
    final File shelves = new File(hgRoot != null ? hgRoot : new File(""), ".hg/shelved");
    final String changesets = hgRoot + " " + changelog.length() + " " + changelog.lastModified() + " " + shelves.lastModified();
    if (browser != null) {
      browser.selectRef(hgRoot != null ? new FileLocation(hgRoot) : null, !changesets.equals(hgChangesets));
    }
    hgChangesets = changesets;
    if (gitRoot != null) {
      showGitRefs(false);
    }
    showControl(gitRoot != null ? gitControl : hgControl);
  }

  /** The choices of the Check Out dialog; the context menu presets it with the ref selected in the view. */
  @NotNull
  CheckoutStore getCheckoutStore() {
    return checkoutStore;
  }

  // reads the refs of the Git repository again, and shows them when they changed or when asked to
  private void showGitRefs(boolean reload) {
    final FileLocation location = gitRoot;
    if (location == null) {
      return;
    }
    final List<String> refs = new ArrayList<String>();
    try {
      for (CommitRefs ref : readRefs(location)) {
        refs.add(ref.getRef().getFullRefName() + " " + ref.getCommitId());
      }
    } catch (AppException e) {
      refs.clear();
    }
    final boolean changed = !refs.equals(gitRefs);
    gitRefs = refs;
    refTree.setSelection(location, true, reload || changed);
  }

  @NotNull
  private static List<CommitRefs> readRefs(@NotNull FileLocation location) throws AppException {
    final List<CommitRefs> refs = new ArrayList<CommitRefs>();
    try (org.eclipse.jgit.lib.Repository repository = Repository4.open(location.getFile(), null, org.eclipse.jgit.util.FS.DETECTED)) {
      final List<CommitRefs> tags = new ArrayList<CommitRefs>();
      final List<CommitRefs> remoteBranches = new ArrayList<CommitRefs>();
      RefList.collectRefs(tags, refs, remoteBranches, repository);
      refs.addAll(remoteBranches);
      refs.addAll(tags);
    } catch (java.io.IOException e) {
      throw new AppException(e);
    }
    return refs;
  }

  private void showControl(@Nullable Control control) {
    if (stack != null && !stack.isDisposed() && control != null && ((StackLayout) stack.getLayout()).topControl != control) {
      ((StackLayout) stack.getLayout()).topControl = control;
      stack.layout();
    }
  }

  /** A double click on a branch or tag in the view runs the window's Check Out/Update. */
  void bind(@NotNull ActionHandler actions) {
    if (browser != null) {
      browser.scheduleAction(ActionIds.checkout, actions, browser::getSelectionState);
    }
    final com.miratra.richtext.gui.MenuHost branchesMenu = new MenuCatalog().createBranchesMenu(actions);
    refTree.setMenuHost((menu, position) -> {
      for (MenuItem item : menu.getItems()) {
        item.dispose();
      }
      final List<RefName2> selected = refTree.getSelectedRefs();
      if (!selected.isEmpty()) {
        checkoutStore.setLastTarget(selected.get(0).getShortName());
      }
      branchesMenu.showPopup(menu, position);
      menu.setLocation(position);
      menu.setVisible(true);
    });
  }

  /** The refs of the Git repository selected in the view. */
  @NotNull
  List<RefName2> getSelectedRefs() {
    return gitRoot != null ? refTree.getSelectedRefs() : new ArrayList<RefName2>();
  }

  /** The branches, tags and bookmarks of the Mercurial repository selected in the view. */
  @NotNull
  List<RevisionItem> getSelectedRevisions() {
    final List<RevisionItem> items = new ArrayList<RevisionItem>();
    if (browser != null && gitRoot == null) {
      for (Object item : browser.getItems()) {
        if (item instanceof RevisionItem) {
          items.add((RevisionItem) item);
        }
      }
    }
    return items;
  }

  @Override
  public void invoke() {
    showGitRefs(true);
    if (browser != null) {
      browser.selectRef(browser.getCurrentTarget(), true);
    }
  }

  @NotNull
  @Override
  public OwnerWindow getFlags() {
    return owner;
  }

  @NotNull
  @Override
  public DateFormats getDateFormats() {
    return dateFormats;
  }

  @NotNull
  @Override
  public DateFormatter getDateFormatter() {
    return new DateFormatter() {
      @NotNull
      @Override
      public String format(@NotNull Date date, @NotNull TimeReference reference) {
        return DateFormats.format(date, dateFormats);
      }

      @NotNull
      @Override
      public String format(@NotNull Date date, @NotNull DateFormatProvider formats) {
        return formats.formatShort(date);
      }
    };
  }

  @NotNull
  @Override
  public Clock getTimeSource() {
    return Clock.systemDefaultZone();
  }
}

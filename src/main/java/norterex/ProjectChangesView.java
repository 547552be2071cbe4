/*
 * Shows one file's changes either in a Git two-pane diff or through the Mercurial ChangesView,
 * both drawing into the same container. show decides the side by looking for a Git work tree first
 * and a Mercurial root only without one, and sets showingHg, which decides whose results are
 * displayed and which side reload refreshes. Git loads go through the base class, which calls
 * createSource and then onChanged; display fills the TextDiffView and re-runs the ignore settings
 * and the preview actions' setup. The compare mode comes from the mode actions or from Automatic,
 * both read only when a source is created.
 */
package norterex;

import java.io.File;

import org.eclipse.jgit.util.FS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ChangeListener;

/** The Changes view of the project window: the selected Git file's changes, HEAD vs. index or index vs. working tree, side by side; a Mercurial file's changes through the first-commit ChangesView. */
final class ProjectChangesView extends AbstractChangesView implements ChangeListener<ActionViewBase> {
  /**
   * Holds the Next, Previous, Refresh and Undo actions and the ignore settings that the
   * constructor binds to this view.
   */
  private final PreviewState preview;
  private final ClientFactory executor;
  /**
   * When checked, createSource passes true to WorkingTreeDiffSource and every mode action shows
   * unchecked.
   */
  private final ContentComponent automatic = new ContentComponent("Automatic") {
    @Override
    protected void execute() {
      setChecked(!isChecked());
      reload();
    }
  };
  private CompareMode mode = CompareMode.WORKING_TREE_VS_INDEX;
  /**
   * Set by createSource and cleared by show outside a Git work tree; the Refresh and Undo checks
   * read it.
   */
  @Nullable
  private WorkingTreeDiffSource source;
  @Nullable
  private TextDiffView diffView;
  private final HgChangesView hgView = new HgChangesView();
  /**
   * True when show found a Mercurial root but no Git work tree.
   */
  private boolean showingHg;

  ProjectChangesView(@NotNull RepositoryRef repositories, @NotNull CommandFactoryProvider hgCommands, @NotNull PreviewState preview, @NotNull ClientFactory executor) {
    super(null, () -> () -> null, new ViewSettings() { }, new DiffOptions());
    this.preview = preview;
    this.executor = executor;
    initialize(repositories, new RepositoryTextLoader());
    hgView.setLoaderAndReader(hgCommands, new RepositoryTextLoader());
    setListener(this);
    automatic.setCheckable(true);
    // Automatic starts checked, so the first loads use it.
    automatic.setChecked(true);
    // The enabled check keeps diffView non-null before the navigation runs.
    preview.bind(preview.getNext(), () -> diffView.showChange(true), () -> diffView != null && diffView.hasChange(true));
    preview.bind(preview.getPrevious(), () -> diffView.showChange(false), () -> diffView != null && diffView.hasChange(false));
    // Refresh is enabled whenever either side has a file loaded.
    preview.bind(preview.getRefresh(), this::reload, () -> source != null || showingHg);
    // Undo works only for a Git working tree against the index, with a live view and a change that
    // can be undone.
    preview.bind(preview.getUndo(), this::undoChange, () -> !showingHg && source != null && source.getMode() == CompareMode.WORKING_TREE_VS_INDEX && diffView != null
                                                            && !diffView.getControl().isDisposed() && diffView.getRightTextUndoingChange() != null);
    // Either setting re-applies the flags and action states without reloading.
    preview.getIgnoreWhitespaces().addSettingListener(name -> applyIgnored());
    preview.getIgnoreCaseChange().addSettingListener(name -> applyIgnored());
  }

  @NotNull
  PreviewState getPreview() {
    return preview;
  }

  /** The compare modes of the Changes menu. */
  void registerActions(@NotNull ActionRegistry actions) {
    actions.register(createModeAction(CompareMode.INDEX_VS_HEAD), ActionIds.previewCompareHeadVsIndex);
    actions.register(createModeAction(CompareMode.WORKING_TREE_VS_INDEX), ActionIds.previewCompareIndexVsWT);
    actions.register(automatic, ActionIds.previewCompareAutomatic);
  }

  @NotNull
  Control createControl(@NotNull Composite parent) {
    // container is the base class's field; hgView gets the same one below, so both sides draw
    // there.
    container = new Composite(parent, SWT.NONE);
    container.setLayout(new org.eclipse.swt.layout.FillLayout());
    diffView = new TextDiffView(container, false, false, () -> executor, executor, null);
    diffView.setLeftTitle(CompareMode.WORKING_TREE_VS_INDEX.getTitle());
    diffView.setRightTitle("");
    hgView.container = container;
    return container;
  }

  /** Shows the changes of this file (nothing for a file outside a Git working tree or none). */
  void show(@Nullable File file) {
    if (container == null) {
      return;
    }
    // Directories get no root; the Git search starts at the file's parent folder.
    final File root = file != null && !file.isDirectory() ? Repository4.findRepositoryRoot(file.getParentFile(), FS.DETECTED) : null;
    // Mercurial is looked for only for a regular file outside any Git work tree, so a Git
    // repository wins where both exist.
    final File hgRoot = file != null && file.isFile() && root == null ? AppConstants.findHgRoot(file.getParentFile()) : null;
    showingHg = hgRoot != null;
    if (root == null) {
      source = null;
      // Passing null makes the Git side drop its file.
      updateIfVisible(null, UpdateMode.CHECK);
    } else {
      updateIfVisible(new RepositoryFile(new FileLocation(root), FilePaths.of(root, file)), UpdateMode.CHECK);
    }
    if (hgRoot != null) {
      hgView.updateIfVisible(new RepositoryFile(new FileLocation(hgRoot), FilePaths.of(hgRoot, file)), UpdateMode.CHECK);
    }
  }

  @NotNull
  @Override
  protected DiffSource createSource(@NotNull Object item) {
    // Each load gets a new source that takes the mode and Automatic as they are now, so a later
    // change needs reload.
    source = new WorkingTreeDiffSource((RepositoryFile) item, mode, automatic.isChecked());
    return source;
  }

  @NotNull
  @Override
  protected String getTitleFor(@NotNull Object item) {
    return "Changes of " + ((RepositoryFile) item).getPath().getName();
  }

  @Override
  public void onChanged(@NotNull ActionViewBase view) {
    // While Mercurial is shown, Git results are ignored so they can't cover its diff.
    if (showingHg) {
      return;
    }
    final CompareMode shown = source != null ? source.getMode() : mode;
    // Titles follow the source's mode: WORKING_TREE_VS_INDEX gives Index and Working Tree,
    // INDEX_VS_HEAD gives HEAD and Index.
    display(getContent(), shown == CompareMode.WORKING_TREE_VS_INDEX ? "Index" : "HEAD", shown == CompareMode.INDEX_VS_HEAD ? "Index" : "Working Tree");
  }

  private void display(@Nullable ChangesContent content, @NotNull String leftTitle, @NotNull String rightTitle) {
    if (diffView == null || diffView.getControl().isDisposed()) {
      return;
    }
    diffView.setLeftTitle(leftTitle);
    diffView.setRightTitle(rightTitle);
    // Without content both panes are empty and unmarked; otherwise navigation starts at the first
    // change.
    diffView.setContent(content != null ? content.getResult().getLeftText() : "", content != null ? content.getResult().getRightText() : "",
                        content != null ? content.getLeftMarker() : ContentMarker.NONE, content != null ? content.getRightMarker() : ContentMarker.NONE,
                        ChangeNavigation.TO_FIRST_CHANGE, true, null, null, null);
    // Applying the flags after new content also updates the action states.
    applyIgnored();
  }

  private void applyIgnored() {
    if (diffView != null) {
      diffView.setIgnored(preview.getIgnoreWhitespaces().isChecked(), preview.getIgnoreCaseChange().isChecked());
      diffView.showChange(true);
    }
    // setup re-evaluates each bound action's enabled state after content or flags change.
    preview.getNext().setup();
    preview.getPrevious().setup();
    preview.getRefresh().setup();
    preview.getUndo().setup();
  }

  // Undo Change: the working tree file takes the index's lines back for the change shown
  private void undoChange() {
    final File file = source.getFile().getFile();
    try {
      // Writes the whole right text with the shown change undone, in Settings.encoding; the Undo
      // check is what keeps source and this text non-null.
      java.nio.file.Files.write(file.toPath(), diffView.getRightTextUndoingChange().getBytes(Settings.encoding));
    } catch (java.io.IOException e) {
      // On failure the error is shown and nothing is reloaded.
      Dialogs.showError(PreviewTexts.getUndoLabel(), "Could not write '" + file + "'.", e.getMessage(), true, null);
      return;
    }
    reload();
  }

  private void reload() {
    // Only the active side is reloaded.
    if (showingHg) {
      hgView.refresh();
    } else if (source != null) {
      refresh();
    }
  }

  @NotNull
  private ContentComponent createModeAction(@NotNull CompareMode compareMode) {
    return new ContentComponent(compareMode.getTitle()) {
      {
        setCheckable(true);
      }

      @Override
      public boolean isChecked() {
        // Checked only while Automatic is off and this mode is the chosen one.
        return !automatic.isChecked() && mode == compareMode;
      }

      @Override
      protected void execute() {
        mode = compareMode;
        // Picking a mode turns Automatic off, so the next source uses the fixed mode.
        automatic.setChecked(false);
        reload();
      }
    };
  }

  /** The Mercurial side of the view: the working copy's parent against the working copy. */
  private final class HgChangesView extends ChangesView {
    HgChangesView() {
      super(() -> () -> null, new ViewSettings() { }, new DiffOptions());
    }

    @Override
    protected RepositoryProvider3 createSource(Object file) {
      // Compares the working copy with its parent.
      return new HgWorkingCopyChanges((RepositoryFile) file);
    }

    @NotNull
    @Override
    protected String getTitleFor(@NotNull Object item) {
      return "Changes of " + ((RepositoryFile) item).getPath().getName();
    }

    @Override
    public void onChanged(@NotNull Object source) {
      // Mercurial results show only while that side is active, with fixed Parent and Working Copy
      // titles.
      if (showingHg) {
        display(getContent(), "Parent", "Working Copy");
      }
    }
  }
}

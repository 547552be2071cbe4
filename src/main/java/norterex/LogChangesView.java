package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ChangeListener;

/**
 * The Changes view of a Git log window: the file selected in the files view, in the commit it is compared with beside the selected commit,
 * with the file's review comments below their lines.
 */
final class LogChangesView extends AbstractChangesView implements ChangeListener<ActionViewBase>, FileActionSource.Viewer {
  private final ClientFactory executor;
  @Nullable
  private TextDiffView diffView;
  @Nullable
  private CommitFileDiffSource shown;
  private final ContentComponent previousChange = new NavigationAction("Previous Change", false);
  private final ContentComponent nextChange = new NavigationAction("Next Change", true);
  private final List<CommentChangeListener> commentListeners = new ArrayList<CommentChangeListener>();
  @Nullable
  private CommitNode commented;
  @Nullable
  private LineDecorator decorator;
  private int selectedComment = -1;
  private final CommentsView comments = new CommentsView() {
    @NotNull
    @Override
    public CommentList getComments() {
      return new CommentList(decorator);
    }

    @Override
    public int getSelectedIndex() {
      return selectedComment;
    }

    @Override
    public void select(int index) {
      selectedComment = index;
      diffView.selectLine(index);
    }
  };

  LogChangesView(@NotNull RepositoryRef repositories, @NotNull ClientFactory executor) {
    super(null, () -> () -> null, new ViewSettings() { }, new DiffOptions());
    this.executor = executor;
    initialize(repositories, new RepositoryTextLoader());
    setListener(this);
  }

  @NotNull
  Control createControl(@NotNull Composite parent) {
    container = new Composite(parent, SWT.NONE);
    container.setLayout(new FillLayout());
    diffView = new TextDiffView(container, false, false, () -> executor, executor, null);
    diffView.setLeftTitle("");
    diffView.setRightTitle("");
    // shown with its window or again by the Window menu's Changes: load what was selected while hidden
    container.addListener(SWT.Show, event -> showSkipped());
    container.addListener(SWT.Resize, event -> showSkipped());
    container.getShell().addListener(SWT.Show, event -> container.getDisplay().asyncExec(this::showSkipped));
    return container;
  }

  private void showSkipped() {
    if (skipUpdate && !container.isDisposed() && container.isVisible()) {
      updateIfVisible(shown, UpdateMode.CHECK);
    }
  }

  /** Shows the changes of this file of the files view, nothing for none or a directory. */
  void show(@NotNull Location repository, @Nullable CommitNode file) {
    if (container == null) {
      return;
    }
    shown = file != null && file.getChangeType() == TreeEntryKind.file && file.getCommit() != null
            ? new CommitFileDiffSource(repository, file.getPath(), file.getParent(), file.getCommit()) : null;
    // the comments of a hosting provider name their commit by its CommitId
    commented = shown != null ? new CommitNode(file.getPath(), CommitIds.fromString(file.getCommit().getValue()), file.getTree(), file.getParents(),
                                               file.getParent(), file.getChangeType(), file.isMerge()) : null;
    updateIfVisible(shown, UpdateMode.CHECK);
  }

  @NotNull
  ContentComponent getPreviousChange() {
    return previousChange;
  }

  @NotNull
  ContentComponent getNextChange() {
    return nextChange;
  }

  @NotNull
  @Override
  protected DiffSource createSource(@NotNull Object item) {
    return (CommitFileDiffSource) item;
  }

  @NotNull
  @Override
  protected String getTitleFor(@NotNull Object item) {
    return "Changes of " + ((CommitFileDiffSource) item).getRootPath().getName();
  }

  @Override
  public void onChanged(@NotNull ActionViewBase view) {
    if (diffView == null || diffView.getControl().isDisposed()) {
      return;
    }
    final ChangesContent content = getContent();
    final CommitFileDiffSource source = shown;
    diffView.setLeftTitle(source == null ? "" : source.getOldCommit() != null ? ObjectIds.abbreviate(source.getOldCommit()) : "(none)");
    diffView.setRightTitle(source == null ? "" : ObjectIds.abbreviate(source.getNewCommit()));
    diffView.setContent(content != null ? content.getResult().getLeftText() : "", content != null ? content.getResult().getRightText() : "",
                        content != null ? content.getLeftMarker() : ContentMarker.NONE, content != null ? content.getRightMarker() : ContentMarker.NONE,
                        ChangeNavigation.TO_FIRST_CHANGE, true, null, null, null);
    previousChange.setup();
    nextChange.setup();
    showComments();
  }

  void setLineDelegate(@NotNull LineDelegate delegate) {
    decorator = new LineDecorator(delegate);
  }

  /** Shows the comments of the shown file at their lines, as the comment model holds them now. */
  void showComments() {
    if (diffView == null || diffView.getControl().isDisposed()) {
      return;
    }
    selectedComment = -1;
    diffView.setDecorator(decorator != null && decorator.setObject(commented) ? decorator : null);
    for (CommentChangeListener listener : commentListeners) {
      listener.onCommentsChanged(new CommentChangeEvent());
    }
  }

  /** Shows a navigation message beside the shown commit, none for an empty one. */
  void setStatus(@NotNull String message) {
    diffView.setRightTitle(shown == null ? message : ObjectIds.abbreviate(shown.getNewCommit()) + (message.isEmpty() ? "" : " - " + message));
  }

  @Override
  public void addListener(@NotNull CommentChangeListener listener) {
    commentListeners.add(listener);
  }

  @Nullable
  @Override
  public ViewItem getCurrentItem() {
    return shown != null && decorator != null ? comments : null;
  }

  /** Goes to the previous or next change of the shown file. */
  private final class NavigationAction extends ContentComponent {
    private final boolean forward;

    NavigationAction(@NotNull String text, boolean forward) {
      super(text);
      this.forward = forward;
    }

    @Override
    public boolean isEnabled() {
      return diffView != null && !diffView.getControl().isDisposed() && diffView.hasChange(forward);
    }

    @Override
    protected void execute() {
      diffView.showChange(forward);
      previousChange.setup();
      nextChange.setup();
    }
  }
}

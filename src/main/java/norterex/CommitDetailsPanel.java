/*
 * Shows one selected commit as three stacked sections: a header with author, subject and date, the
 * full message, and a grid with the SHA and links to parent and child commits. createChildren
 * hands each section to a builder object that calls back into this panel to create the widgets and
 * store them in its fields, so showItem and showCommit can fill those widgets only after the
 * sections exist. Each parent or child link carries a selectCommit URL. Clicking one goes through
 * CommitLinkHandler to runInBackground, which looks the SHA up among the commits of the list given
 * to setCommitSelection and either selects that commit or tells the user it is absent.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.Widgets;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

final class CommitDetailsPanel extends DetailsPanel {
  @NotNull
  private final OwnerWindow owner;
  /**
   * Header text with author, subject and date; createBodySection assigns it and showCommit refills
   * it.
   */
  private com.miratra.richtext.gui.LinkLabel bodyArea;
  /**
   * Package-visible because MessageSectionBuilder assigns it directly.
   */
  StyledText messageText;
  private com.miratra.richtext.gui.LinkLabel shaLabel;
  private com.miratra.richtext.gui.LinkLabel parentsLabel;
  private com.miratra.richtext.gui.LinkLabel childrenLabel;
  /**
   * Source of commits for link navigation; runInBackground dereferences it, so setCommitSelection
   * must run before any link is clicked.
   */
  private CommitListBase commitSelection;

  public CommitDetailsPanel(@NotNull StatusSink commitView, @NotNull ClientFactory clientFactory, @NotNull DateFormatProvider uiService, @NotNull OwnerWindow owner) {
    super(commitView, clientFactory, uiService);
    if (commitView == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (clientFactory == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    if (uiService == null)
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    if (owner == null)
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    this.owner = owner;
  }

  @Override
  protected Composite[] createChildren(Composite parent) {
    // Each section takes the full width but no extra height, and the array order fixes the
    // top-to-bottom order: header, message, details.
    return new Composite[]{createSection(parent, new GridData(GridData.FILL, GridData.FILL, true, false), new HeaderSectionBuilder(this)),
        createSection(parent, new GridData(GridData.FILL, GridData.FILL, true, false), new MessageSectionBuilder(this)),
        createSection(parent, new GridData(GridData.FILL, GridData.FILL, true, false), new DetailsSectionBuilder(this))};
  }

  /**
   * A null commit hides the content and blanks every field. Otherwise the header, message and SHA
   * are rewritten only when the row has commit info, while the parent and child links are rebuilt
   * in either case; then the content is shown and laid out again.
   */
  protected void showCommit(CommitRow commit) {
    if (commit == null) {
      setContentVisible(false);
      logStatus((String) null);
      bodyArea.clear();
      messageText.setText("");
      shaLabel.setText("");
      parentsLabel.clear();
      childrenLabel.clear();
    } else {
      CommitInfo4 commitInfo = commit.getCommitInfo();
      if (commitInfo != null) {
        logStatus(commitInfo.getSubject());
        bodyArea.clear();
        appendMetadata(commitInfo.getAuthor(), commitInfo.getSubject(), commitInfo.getDate(), bodyArea);
        messageText.setText(Strings.toDisplayText(commitInfo.getMessage()));
        // Scrolls back to the first line so a new message is not shown at the previous commit's
        // scroll offset.
        messageText.setTopPixel(0);

        shaLabel.setText(commitInfo.getId().getName());
      }

      fillLinks(commit.getParents(), parentsLabel);
      fillLinks(commit.getChildren(), childrenLabel);

      setContentVisible(true);
      // Layout must run before updateScrollSize so that the scroll size reflects the new text and
      // links.
      contentComposite.layout();
      updateScrollSize();
      redrawChildren();
    }
  }

  protected String getTitle(@NotNull CommitRow commit) {
    if (commit == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    return null;
  }

  public void setCommitSelection(CommitListBase commitSelection) {
    this.commitSelection = commitSelection;
  }

  @NotNull
  public com.miratra.richtext.gui.ViewPanel createView(com.miratra.richtext.gui.PanelShortcut factory, com.miratra.richtext.gui.PanelRegistry memento) {
    final com.miratra.richtext.gui.ViewPanel panel = createPanel("details", LogStrings.getDetailsTitle(), factory, memento);
    if (panel == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return panel;
  }

  @NotNull
  Control createBodySection(@NotNull Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final Composite composite = Widgets.createComposite(parent);
    GridLayout layout = new GridLayout();
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    composite.setLayout(layout);
    bodyArea = createLabel(composite);
    bodyArea.getControl().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
    if (composite == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return composite;
  }

  @NotNull
  final Control createInfoSection(@NotNull Composite parent) {
    if (parent == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    final Composite composite = new Composite(parent, SWT.NONE);
    GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 10;
    layout.marginWidth = 10;
    // Widens the gap between the caption column and the value column to 10 pixels more than the
    // inherited horizontalSpacing.
    layout.horizontalSpacing = horizontalSpacing + 10;
    composite.setLayout(layout);

    // One handler serves both link rows; the SHA row gets none because it shows plain text.
    final CommitLinkHandler listener = new CommitLinkHandler(this);

    shaLabel = createTextRow(composite, "SHA ID:", null).valueLabel;
    parentsLabel = createTextRow(composite, "Parents:", listener).valueLabel;
    childrenLabel = createTextRow(composite, "Children:", listener).valueLabel;

    if (composite == null)
      throw new IllegalStateException("@NotNull method must not return null");
    return composite;
  }

  void runInBackground(String sha) {
    // Linear scan by full SHA: rows without commit info are skipped, and the first row whose id
    // name matches is selected, which ends the search.
    for (final CommitRow commit : (List<CommitRow>) commitSelection.getAllCommits()) {
      final CommitInfo4 commitInfo = commit.getCommitInfo();
      if (commitInfo != null) {
        if (Objects.equal(commitInfo.getId().getName(), sha)) {
          commitSelection.selectCommit(commit);
          return;
        }
      }
    }

    // Reached only when no row matched, so the user learns why the click selected nothing.
    Dialogs.showInfo("Commit not found.", "Commit '" + sha + "' is currently not displayed in the table.", null, false, owner);
  }

  /**
   * Rebuilds the label as a comma-separated list of links. A commit stays in the list only if its
   * node has a commit id and the row has commit info; the rest are dropped before CommitComparator
   * sorts the list. For rows A and B the label reads "A, B", each short id linking to a
   * selectCommit URL that holds the full SHA; an empty result shows "none".
   */
  private static void fillLinks(@NotNull List commits, @NotNull com.miratra.richtext.gui.LinkLabel label) {
    if (commits == null)
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    if (label == null)
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    List<CommitRow> commitList = new ArrayList<CommitRow>(commits.size());
    for (final CommitRow commit : (List<CommitRow>) commits) {
      if (commit.getNode().getCommitId() != null) {
        final CommitInfo4 commitInfo = commit.getCommitInfo();
        if (commitInfo != null)
          commitList.add(commit);
      }
    }
    Collections.sort(commitList, new CommitComparator());

    label.clear();
    if (commitList.isEmpty())
      label.appendText("none");
    else {
      for (Iterator<CommitRow> iterator = commitList.iterator(); iterator.hasNext(); ) {
        // The filter above kept only rows with commit info, so this assertion holds.
        CommitInfo4 commitInfo = (CommitInfo4) Assertions.assertNotNull(iterator.next().getCommitInfo());
        String sha = commitInfo.getId().getName();
        // This prefix must match the one CommitLinkHandler strips, or clicks and tooltips on the
        // link do nothing.
        String url = "norterex://selectCommit?" + sha;
        label.appendLink(ObjectIds.abbreviate(commitInfo.getId()), url);
        // Adds the separator only between entries, never after the last one.
        if (iterator.hasNext())
          label.appendText(", ");
      }
    }
  }

  /**
   * Passes the base-class callback to getTitle; the cast throws ClassCastException for items that
   * are not a CommitRow.
   */
  @Override
  protected String describeItem(Subscription j) {
    return getTitle((CommitRow) j);
  }

  /**
   * Passes the base-class callback to showCommit; the same cast rule applies.
   */
  @Override
  protected void showItem(Subscription j) {
    showCommit((CommitRow) j);
  }
}

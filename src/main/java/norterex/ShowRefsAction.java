/*
 * Lists the refs attached to a single selected log row, labels each as a tag, remote branch or
 * branch, and adds the remote branch that a local branch tracks. getSelectedRow returns a row only
 * when exactly one CommitRow is selected, and isEnabled also requires that row to have refs. The
 * tracking data comes from commitsPanel.getRefs and may be null, in which case no tracking suffix
 * is added.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Show Branches and Tags of the log: the refs of the selected commit, each local branch with the remote branch it tracks. */
final class ShowRefsAction extends ContentComponent {
  private static final String TITLE = "Show Branches and Tags";

  @NotNull
  private final CommitsPanel commitsPanel;

  ShowRefsAction(@NotNull CommitsPanel commitsPanel) {
    super(TITLE);
    this.commitsPanel = commitsPanel;
    setDescription("Show the branches and tags of the selected commit.");
  }

  @Nullable
  private CommitRow getSelectedRow() {
    final List selected = commitsPanel.getSelectedCommits();
    // A selection of zero, two or more items, or of one item that is not a row, gives null.
    return selected.size() == 1 && selected.get(0) instanceof CommitRow ? (CommitRow) selected.get(0) : null;
  }

  @Override
  public boolean isEnabled() {
    final CommitRow row = getSelectedRow();
    return row != null && !row.getRefs().isEmpty();
  }

  @Override
  protected void execute() {
    final CommitRow row = getSelectedRow();
    if (row == null) {
      return;
    }
    final TrackingInfo tracking = commitsPanel.getRefs();
    final StringBuilder text = new StringBuilder();
    for (Object item : row.getRefs()) {
      // Entries that are not CommitRef produce no output.
      if (!(item instanceof CommitRef)) {
        continue;
      }
      final CommitRef ref = (CommitRef) item;
      // Tag is checked first, then remote branch, then local branch. A ref that matches none of
      // these gets no prefix, only its name.
      text.append(ref.isTag() ? "Tag " : ref.isRemote() ? "Remote branch " : ref.isLocalBranch() ? "Branch " : "").append(ref.getName());
      // Only local branches are looked up, so a line can read "Branch main (tracks origin/main)".
      final RefName2 upstream = tracking != null && ref.isLocalBranch() ? tracking.getUpstream(ref.getRef()) : null;
      if (upstream != null) {
        text.append(" (tracks ").append(upstream.getShortName()).append(')');
      }
      text.append('\n');
    }
    final ObjectId2 id = row.getCommitId();
    // The heading shows the full commit ID, or the row text when the row has no ID.
    Dialogs.showInfo(TITLE, "Branches and tags of " + (id != null ? id.getValue() : row.getText()), text.toString(), true,
                     commitsPanel.getControl().getShell());
  }
}

/*
 * Builds two checkable log actions that read and set the same CommitsPanel filter. ShowBranchOnly
 * shows as checked whenever that filter is not the root one and ShowAllBranches whenever it is, so
 * exactly one of them is checked. Turning the branch filter on takes the commit id and refs of the
 * sole selected commit row, and clearing it from either action sets RefFilter.EMPTY. After each
 * change, select picks again the commit the filter was built on.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The log's Show Branch Only and Show All Branches toggles: restrict the commit list to the selected commit's branch, or lift that. */
final class GraphFilterActions {
  private GraphFilterActions() {
  }

  @NotNull
  static ContentComponent createShowBranchOnlyAction(@NotNull CommitListModel model, @NotNull CommitsPanel commitsPanel,
                                                     @NotNull CommitSelectionListener selectionListener, @NotNull FilterState filterState,
                                                     @NotNull OwnerWindow owner) {
    return new ShowBranchOnly(model, commitsPanel, selectionListener);
  }

  @NotNull
  static ContentComponent createShowAllBranchesAction(@NotNull CommitListModel model, @NotNull CommitsPanel commitsPanel,
                                                      @NotNull CommitSelectionListener selectionListener, @NotNull FilterState filterState,
                                                      @NotNull OwnerWindow owner) {
    return new ShowAllBranches(commitsPanel, selectionListener);
  }

  /**
   * A null commit selects nothing. Otherwise the listener gets a selection of that commit alone,
   * with an empty set and SetMode.SET.
   */
  static void select(@NotNull CommitSelectionListener selectionListener, @Nullable ObjectId2 commit) {
    if (commit != null) {
      selectionListener.onCommitSelected(new NodeSelection(commit, Collections.emptySet(), SetMode.SET));
    }
  }

  private static final class ShowBranchOnly extends ContentComponent {
    @NotNull
    private final CommitListModel model;
    @NotNull
    private final CommitsPanel commitsPanel;
    @NotNull
    private final CommitSelectionListener selectionListener;

    ShowBranchOnly(@NotNull CommitListModel model, @NotNull CommitsPanel commitsPanel, @NotNull CommitSelectionListener selectionListener) {
      super("Show Branch Only");
      this.model = model;
      this.commitsPanel = commitsPanel;
      this.selectionListener = selectionListener;
      setCheckable(true);
      setDescription("Show only the commits of the selected commit's branch.");
    }

    @Nullable
    private CommitRow getSelectedRow() {
      final Object item = model.getSoleItem(false, false);
      // Rows without a commit id are rejected, because a filter cannot be built from them.
      return item instanceof CommitRow && ((CommitRow) item).getCommitId() != null ? (CommitRow) item : null;
    }

    @Override
    public boolean isChecked() {
      return !commitsPanel.getFilter().isRoot();
    }

    @Override
    public boolean isEnabled() {
      // Enabled while checked, so the filter can always be turned off, or when a commit row is
      // selected, so it can be turned on.
      return isChecked() || getSelectedRow() != null;
    }

    @Override
    protected void execute() {
      if (isChecked()) {
        // The ref is read before the filter is cleared, because RefFilter.EMPTY no longer carries
        // it.
        final ObjectId2 commit = commitsPanel.getFilter().getRef();
        commitsPanel.setFilter(RefFilter.EMPTY);
        select(selectionListener, commit);
        return;
      }
      final CommitRow row = getSelectedRow();
      if (row == null) {
        return;
      }
      commitsPanel.setFilter(new RefFilter(row.getCommitId(), row.getRefs()));
      select(selectionListener, row.getCommitId());
    }
  }

  private static final class ShowAllBranches extends ContentComponent {
    @NotNull
    private final CommitsPanel commitsPanel;
    @NotNull
    private final CommitSelectionListener selectionListener;

    ShowAllBranches(@NotNull CommitsPanel commitsPanel, @NotNull CommitSelectionListener selectionListener) {
      super("Show All Branches");
      this.commitsPanel = commitsPanel;
      this.selectionListener = selectionListener;
      setCheckable(true);
      setDescription("Show the commits of all branches.");
    }

    @Override
    public boolean isChecked() {
      return commitsPanel.getFilter().isRoot();
    }

    @Override
    protected void execute() {
      final ObjectId2 commit = commitsPanel.getFilter().getRef();
      commitsPanel.setFilter(RefFilter.EMPTY);
      select(selectionListener, commit);
    }
  }
}

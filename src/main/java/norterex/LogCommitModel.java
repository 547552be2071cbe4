package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection model of a log window: the commit selected in its commit list, the file selected in its files table, the comments selected in
 *  its Comments view and the refs or stash selected in its Branches view (each the items while they were selected last), and the pull request
 *  selected in its Branches view. */
final class LogCommitModel implements CommitListModel {
    @NotNull
    private final CommitListBase list;
    @Nullable
    private final SelectionSource files;
    @NotNull
    private final OwnerWindow owner;
    @NotNull
    private final HasLocation host;
    @NotNull
    private final List<ContentComponent> selectionActions = new ArrayList<ContentComponent>();
    @NotNull
    private final List<Listener2> selectionListeners = new ArrayList<Listener2>();
    @Nullable
    private SelectionSource comments;
    private boolean commentsSelected;
    @Nullable
    private RefTreeModel branches;
    private boolean branchesSelected;
    @NotNull
    private PullRequestSelection pullRequest = () -> null;

    LogCommitModel(@NotNull CommitListBase list, @Nullable SelectionSource files, @NotNull OwnerWindow owner, @NotNull HasLocation host) {
        this.list = list;
        this.files = files;
        this.owner = owner;
        this.host = host;
    }

    @Override
    public void addAction(@NotNull ContentComponent action) {
        selectionActions.add(action);
    }

    @Override
    public void addListener(@NotNull Object listener) {
        if (listener instanceof ContentComponent) {
            addAction((ContentComponent)listener);
        } else {
            selectionListeners.add((Listener2)listener);
        }
    }

    @Override
    public void register(@NotNull Object handler) {
        addAction((ContentComponent)handler);
    }

    @NotNull
    @Override
    public String getName() {
        return host.getLocation().getFile().getName();
    }

    @NotNull
    @Override
    public OwnerWindow getOwner() {
        return owner;
    }

    @NotNull
    @Override
    public Location getLocation() {
        return host.getLocation();
    }

    @NotNull
    @Override
    public Location getContext() {
        return host.getLocation();
    }

    @NotNull
    @Override
    public Location getRepository() {
        return host.getLocation();
    }

    @NotNull
    @Override
    public Location getRepositoryInfo() {
        return host.getLocation();
    }

    @NotNull
    @Override
    public BranchStatus getBranchStatus() {
        final List<Object> selected = branchesSelected && branches != null ? branches.getSelectedItems() : new ArrayList<Object>();
        final CommitRow row = branchesSelected ? getSoleItem(false, false) : (CommitRow)list.getSelectedCommit();
        return new LogBranchStatus((RepositoryInfo)host.getLocation(), row, selected.size() == 1 ? selected.get(0) : null);
    }

    @NotNull
    @Override
    public PullRequestSelection getBranchNames() {
        return pullRequest;
    }

    /** The comments selected in this table are the items while no commit was selected after them. */
    void setComments(@NotNull SelectionSource comments) {
        this.comments = comments;
        comments.addSelectionListener(() -> {
            commentsSelected = !comments.getSelectedItems().isEmpty();
            selectionChanged();
        });
        list.addTableListener(() -> {
            if (commentsSelected) {
                commentsSelected = false;
                selectionChanged();
            }
        });
    }

    /** The refs and stash selected in this tree are the items while no commit or comment was selected after them. */
    void setBranches(@NotNull RefTreeModel branches) {
        this.branches = branches;
        branches.addSelectionListener(() -> {
            branchesSelected = !branches.getSelectedItems().isEmpty();
            commentsSelected &= !branchesSelected;
            selectionChanged();
        });
        list.addTableListener(() -> {
            if (branchesSelected) {
                branchesSelected = false;
                selectionChanged();
            }
        });
    }

    /** The refs selected in the Branches view while they are the latest selection, none else. */
    @NotNull
    List<RefName2> getSelectedBranches() {
        return branchesSelected && branches != null ? branches.getSelectedRefs() : new ArrayList<RefName2>();
    }

    void setPullRequestSelection(@NotNull PullRequestSelection pullRequest) {
        this.pullRequest = pullRequest;
    }

    @Override
    public <T> T getGraphNode() {
        final CommitRow row = (CommitRow)list.getSelectedCommit();
        return row != null ? (T)row.getNode() : null;
    }

    @Override
    public <T> T getSelectedItem() {
        return (T)host.getLocation();
    }

    @NotNull
    @Override
    public List<Object> getItems(boolean includeHidden, boolean includeVirtual) {
        if (commentsSelected && comments != null) {
            return new ArrayList<Object>(comments.getSelectedItems());
        }
        if (branchesSelected && branches != null) {
            // the rows of the commits of the selected refs
            final List<Object> rows = new ArrayList<Object>();
            for (Object item : branches.getSelectedItems()) {
                final CommitRefs ref = item instanceof CommitNode2 ? ((CommitNode2) item).getRefs() : null;
                for (Object row : list.getItems()) {
                    if (ref != null && ref.getCommitId().equals(((CommitRow) row).getCommitId())) {
                        rows.add(row);
                    }
                }
            }
            return rows;
        }
        return new ArrayList<Object>(list.getSelectedCommits());
    }

    @NotNull
    @Override
    public <T> List<T> getItemsOfType(@NotNull Class<T> type) {
        final List<T> items = new ArrayList<T>();
        for (Object item : getItems(false, false)) {
            if (type.isInstance(item)) {
                items.add(type.cast(item));
            }
        }
        return items;
    }

    @Nullable
    @Override
    public <T> T getSoleItem(boolean includeHidden, boolean includeVirtual) {
        final List<Object> items = getItems(includeHidden, includeVirtual);
        return items.size() == 1 && items.get(0) instanceof CommitRow ? (T)items.get(0) : null;
    }

    /** The commit of the sole selected row. */
    @Nullable
    @Override
    public <T> T getSoleItemTarget(boolean includeHidden, boolean includeVirtual) {
        final CommitRow row = getSoleItem(includeHidden, includeVirtual);
        return row != null ? (T)row.getChangeSet() : null;
    }

    /** The file selected in the files panel, as changed by the selected commit. */
    @Nullable
    @Override
    public CommitNode getSoleFileNode() {
        final List selected = files != null ? files.getSelectedItems() : new ArrayList();
        return selected.size() == 1 ? CommitNode.fromRow((RefTarget)selected.get(0)) : null;
    }

    @Nullable
    @Override
    public CommitNode getSoleGraphNode() {
        final CommitRow row = getSoleItem(false, false);
        return row != null && row.getCommitId() != null ? new CommitNode(FilePath.ROOT, row.getCommitId(), null, java.util.Collections.<RefMarker>emptyList(), null, TreeEntryKind.directory, false) : null;
    }

    /** Tells the actions and listeners that the selected commit or file changed. */
    void selectionChanged() {
        for (ContentComponent action : selectionActions) {
            action.update();
        }
        for (Listener2 listener : new ArrayList<Listener2>(selectionListeners)) {
            listener.notifyChanged();
        }
    }
}

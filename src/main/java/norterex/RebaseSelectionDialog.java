/*
 * Dialog over the repository log that picks one commit and turns the pick into a rebase. In one
 * mode HEAD moves onto the picked commit; in the other the picked commit's fork moves onto HEAD,
 * as fixed by rebaseHeadTo. Its update task, RebaseRefreshTask, sets headCommit and calls
 * computeSelection, which marks the rows not reachable from HEAD. Each refresh then runs
 * updateCommits, which validates the pick, gets the moved commits from CommitSetComputer through
 * graph.query, and stores the endpoints and highlighted rows. Problems are kept as
 * validationError, which fillDescription rethrows, and buildOperation reads only fields that a
 * successful updateCommits left behind.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import com.miratra.common.gui.GuiUtils;
import com.miratra.common.gui.MessageBar;

final class RebaseSelectionDialog extends LogSelectionDialog implements SelectionHolder {
    /**
     * Rows whose commit is not reachable from HEAD; computeSelection empties and refills it, and
     * when it is empty updateCommits reports nothing to rebase.
     */
    private final Set selectedCommits = new HashSet();
    /**
     * True when HEAD moves onto the picked commit; false when the picked fork moves onto HEAD and
     * a fork checkbox is shown.
     */
    private final boolean rebaseHeadTo;
    final LocalRepository repository;
    /**
     * fromCommit, entireFork and toCommit are written only at the end of a successful
     * updateCommits. fromCommit and toCommit are reset to null at its start, so buildOperation's
     * assertions fail after any failed check.
     */
    private ObjectId2 fromCommit;
    private boolean entireFork;
    private ObjectId2 toCommit;
    /**
     * Set by RebaseRefreshTask and null before then.
     */
    ObjectId2 headCommit;
    /**
     * False until RebaseRefreshTask finishes; while it is false, setMessage creates errors without
     * text.
     */
    boolean initialized;
    /**
     * Rows highlighted as moved by the rebase; updateCommits resets this to empty and fills it
     * only on success.
     */
    private Set rebaseCommits = Collections.emptySet();
    /**
     * Current validation failure, or null when the last message was informational.
     */
    private ValidationException validationError;
    private MessageBar messageBar;
    /**
     * Created in createControl only when rebaseHeadTo is false; everywhere else it is null-checked
     * for that reason.
     */
    ForkCheckbox forkCheckbox;

    public RebaseSelectionDialog(boolean rebaseHeadTo, LocalRepository repository, AppContext context, OwnerWindow owner) {
        // The mode picks the prompt and the label; the same label goes to the base dialog and onto
        // the OK button, for example "Rebase HEAD to" when rebaseHeadTo is true.
        super(RemoteLog.of(repository.toStateHandle()), getRebaseLabel(rebaseHeadTo), rebaseHeadTo ? "Select the commit to which the HEAD commits should be rebased." : "Select the commits which should be rebased to HEAD.", Icons.getRebaseIcon(), context, null, owner);
        if (repository == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        if (owner == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        }
        this.rebaseHeadTo = rebaseHeadTo;
        this.repository = repository;
        this.setOperationName(Messages.getRebaseName());
        this.getOkButton().setText(getRebaseLabel(rebaseHeadTo));
    }

    /**
     * One change listener is registered on both the dialog and the fork checkbox and fired once
     * right away. The layout then depends on whether the checkbox exists.
     */
    @Override
    protected Control createControl(Composite contents) {
        if (contents == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        Composite panel = GuiUtils.createComposite(contents);
        Composite logArea = createLogArea(panel);
        LogRefreshListener filterChangeListener = new LogRefreshListener(this, this.getCommitModel().getControl());
        this.getCommitModel().addListener(new ListenerAdapter(filterChangeListener));
        if (!this.rebaseHeadTo) {
            this.forkCheckbox = ForkCheckbox.create("Rebase", "Entire fork", "Fork starting at the select commit", true, panel);
            this.forkCheckbox.setVerticalLayout(true);
        }

        this.messageBar = new MessageBar(panel);
        ChangeListener selectionListener = ChangeListener.create();
        this.register(selectionListener);
        if (this.forkCheckbox != null) {
            this.forkCheckbox.register(selectionListener);
        }

        selectionListener.fire();
        // Without the checkbox there is a single row and three columns (fill, gap, pref): the log
        // sits on the left and the message bar on the right.
        if (this.forkCheckbox == null) {
            FormBuilder layout = new FormBuilder(panel);
            layout.addFillColumn();
            layout.addGapColumn();
            layout.addPrefColumn();
            layout.addDefaultRow();
            layout.add(logArea, 0, 0);
            layout.add(this.messageBar.getControl(), 2, 0);
        } else {
            // With the checkbox there are five rows (pref, gap, pref, fill, default). The log area
            // is added with a span of 5, the declared row count, so it runs beside the checkbox at
            // row 0 and the message bar at row index 4.
            FormBuilder layout = new FormBuilder(panel);
            layout.addPrefRow();
            layout.addGapRow();
            layout.addPrefRow();
            layout.addFillRow();
            layout.addFillColumn();
            layout.addGapColumn();
            layout.addPrefColumn();
            layout.addDefaultRow();
            layout.add(logArea, 0, 0, 1, 5);
            layout.add(this.forkCheckbox, 2, 0);
            layout.add(this.messageBar.getControl(), 2, 4);
        }

        return panel;
    }

    @Override
    protected void onOpen() {
        // headCommit is still null at this point, so this refresh leaves a text-less "nothing to
        // rebase" error and null endpoints until the update task has computed a real selection.
        this.refresh();
        super.onOpen();
    }

    @Override
    protected void fillDescription(DescriptionArea result) throws ValidationException {
        // Rethrowing the stored exception is how setMessage's errors reach the base dialog; with
        // no error, the description is left untouched.
        if (this.validationError != null) {
            throw this.validationError;
        }
    }

    @Override
    protected Runnable createUpdateTask() {
        // Each call returns a fresh RebaseRefreshTask bound to this dialog.
        RebaseRefreshTask refreshTask = new RebaseRefreshTask(this);
        if (refreshTask == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return refreshTask;
        }
    }

    public boolean isSelected(CommitRow commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Membership is by row object, as filled by computeSelection.
            return this.selectedCommits.contains(commit);
        }
    }

    public boolean isRebaseCommit(CommitRow commit) {
        if (commit == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Tested against the rows produced by collectSelected, not against commit ids.
            return this.rebaseCommits.contains(commit);
        }
    }

    public OperationBase2 buildOperation() {
        // Valid only after updateCommits succeeded. from and to were already swapped for the mode
        // there, which is why both branches build the same operation.
        Assertions.notNull(this.fromCommit);
        Assertions.notNull(this.toCommit);
        if (this.rebaseHeadTo) {
            RebaseOperation3 operation = new RebaseOperation3(this.repository, this.fromCommit, this.entireFork, this.toCommit);
            if (operation != null) {
                return operation;
            }
        } else {
            RebaseOperation3 operation = new RebaseOperation3(this.repository, this.fromCommit, this.entireFork, this.toCommit);
            if (operation != null) {
                return operation;
            }
        }

        throw new IllegalStateException("@NotNull method must not return null");
    }

    final GraphTable getCommitModel() {
        return this.getLogModel().getTable();
    }

    private void setMessage(boolean error, String text) {
        if (error) {
            // Before initialized the exception gets null text, so fillDescription later throws an
            // exception with no message; the bar is cleared because error text travels only inside
            // the exception.
            this.validationError = new ValidationException(this.initialized ? text : null);
            this.messageBar.setText(null);
        } else {
            // An informational message replaces any previous error.
            this.validationError = null;
            this.messageBar.setText(text);
        }

        this.revalidate();
    }

    final void refresh() {
        this.updateCommits();
        this.getCommitModel().redraw();
    }

    private void updateCommits() {
        this.fromCommit = null;
        this.toCommit = null;
        // Resetting first makes every early exit below leave no endpoints and no highlighted rows.
        this.rebaseCommits = Collections.emptySet();
        List selection = this.getCommitModel().getSelectedRows();
        int selectedCommitCount = selection.size();
        // The checks run in order: any candidate rows, exactly one picked row, a non-empty rebase
        // set, then no public commits. The first one that fails sets the message and ends the
        // method.
        if (this.selectedCommits.isEmpty()) {
            this.setMessage(true, "Nothing to rebase found in this branch, please select a different one.");

        } else if (selectedCommitCount != 1) {
            if (this.rebaseHeadTo) {
                this.setMessage(true, "Select exactly one commit where you want the HEAD to be rebased to.");
            } else {
                this.setMessage(true, "Select exactly one commit to define which fork to rebase to HEAD.");
            }

        } else {
            CommitRow toRow = (CommitRow) selection.get(0);
            ObjectId2 fromCommit;
            ObjectId2 toCommit;
            // Example: in HEAD mode, picking row X gives from = HEAD and to = X; in to-HEAD mode
            // the same pick gives from = X and to = HEAD.
            if (this.rebaseHeadTo) {
                fromCommit = this.headCommit;
                toCommit = (ObjectId2) Assertions.notNull(toRow.getCommitId());
            } else {
                fromCommit = (ObjectId2) Assertions.notNull(toRow.getCommitId());
                toCommit = this.headCommit;
            }

            // HEAD mode always extends along the whole fork; to-HEAD mode does so only when the
            // checkbox's first option is selected.
            Set rebaseCommits = this.computeRebaseCommits(fromCommit, toCommit, this.rebaseHeadTo || this.forkCheckbox != null && this.forkCheckbox.isFirstSelected());
            // An empty set means the two endpoints are related by reachability; the message
            // wording depends on the mode.
            if (rebaseCommits.size() == 0) {
                if (this.rebaseHeadTo) {
                    this.setMessage(true, "Can't rebase HEAD to any of its ancestor commits. Please select a different commit.");
                } else {
                    this.setMessage(true, "Can't rebase a descendant commit of HEAD onto HEAD. Please select a different commit.");
                }

            } else {
                // Only rows present in the table are kept, so the highlighted set can be smaller
                // than the commit set.
                Set selected = this.collectSelected(rebaseCommits);
                Iterator iterator = selected.iterator();

                while (iterator.hasNext()) {
                    CommitRow commit = (CommitRow) iterator.next();
                    Commit5 detail = commit.getDetails();
                    // Rows without loaded details pass unchecked; a single public commit rejects
                    // the whole selection.
                    if (detail != null && detail.getPhase() == Phase.PUBLIC) {
                        this.setMessage(true, "Can't rebase commits which are already pushed (i.e. which have 'public' phase).");
                        return;
                    }
                }

                // The count shown comes from the commit set, not from the row set.
                this.showSelectionCount(rebaseCommits.size());
                this.fromCommit = fromCommit;
                // Same flag as the one passed to computeRebaseCommits above: true in HEAD mode and
                // the checkbox state otherwise.
                this.entireFork = this.forkCheckbox == null || this.forkCheckbox.isFirstSelected();
                this.toCommit = toCommit;
                this.rebaseCommits = selected;
            }
        }
    }

    private void showSelectionCount(int commitCount) {
        String msg;
        // Example: 3 gives "3 commits selected for rebase.", and 1 gives the "One commit" wording;
        // updateCommits never passes 0.
        if (commitCount > 1) {
            msg = commitCount + " commits selected for rebase.";
        } else {
            msg = "One commit selected for rebase.";
        }

        this.setMessage(false, msg);
    }

    // Collects the rows whose commit is not an ancestor of HEAD.
    final void computeSelection() {
        this.selectedCommits.clear();
        // Before RebaseRefreshTask sets HEAD the set stays empty, and updateCommits reports that
        // as nothing to rebase.
        if (this.headCommit == null) {
            return;
        }
        // Reachability is seeded with HEAD alone, so each row is tested against HEAD only.
        CommitReachability reachability = CommitReachability.computeReachability(Collections.singleton(this.headCommit), this.getLogModel().getGraph(), false);
        List commits = this.getCommitModel().getRows();

        for (CommitRow row : (List<CommitRow>) commits) {
            ObjectId2 commit = row.getNode().getCommit();
            if (!reachability.isReachable(this.headCommit, commit)) {
                this.selectedCommits.add(row);
            }
        }

    }

    private Set computeRebaseCommits(ObjectId2 from, ObjectId2 to, boolean entireFork) {
        if (from == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (to == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Both endpoints seed the reachability inside CommitSetComputer, which queries it in both
        // directions; when from equals to, the set holds one element.
        Set endpoints = new HashSet();
        endpoints.add(from);
        endpoints.add(to);
        CommitGraph graph = this.getLogModel().getGraph();
        // The result of CommitSetComputer is cast back to Set, and an empty one means the
        // endpoints are related.
        Set commits = (Set) graph.query(new CommitSetComputer(this, endpoints, graph, from, to, entireFork));
        if (commits == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return commits;
        }
    }

    /**
     * Linear scan over all table rows that keeps each row whose commit id is in ids; the result is
     * a HashSet, so row order is not kept.
     */
    private Set collectSelected(Set ids) {
        Set commits = new HashSet();
        Iterator nodes = this.getCommitModel().getRows().iterator();

        while (true) {
            CommitRow node;
            do {
                if (!nodes.hasNext()) {
                    if (commits == null) {
                        throw new IllegalStateException("@NotNull method must not return null");
                    }

                    return commits;
                }

                node = (CommitRow) nodes.next();
            } while (!ids.contains(node.getCommitId()));

            commits.add(node);
        }
    }

    static Set expandAncestry(Set commits, NodeLinks links) {
        if (commits == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (links == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        // Worklist closure over getChildren, starting from the given nodes, which stay in the
        // result. result.add guards the queue, so a node reached twice is expanded once, and
        // remove(0) takes the oldest entry, giving breadth-first order. Example: start {A} with
        // links A→B, A→C and B→C gives {A, B, C}, with C queued once.
        Set result = new HashSet(commits);
        List stack = new ArrayList(commits);

        while (!stack.isEmpty()) {
            Iterator ancestorIterator = links.getChildren((GraphNode3) stack.remove(0)).iterator();

            while (ancestorIterator.hasNext()) {
                Object ancestor = ancestorIterator.next();
                if (result.add(ancestor)) {
                    stack.add(ancestor);
                }
            }
        }

        return result;
    }

    private static String getRebaseLabel(boolean rebaseHeadTo) {
        // Used both as the base dialog's label argument and as the OK button text.
        return rebaseHeadTo ? "Rebase HEAD to" : "Rebase to HEAD";
    }

    public boolean isRebaseCommit(Keyed element) {
        // The Keyed overloads cast to CommitRow, so any other Keyed type throws
        // ClassCastException.
        return this.isRebaseCommit((CommitRow) element);
    }

    public boolean isSelected(Keyed element) {
        return this.isSelected((CommitRow) element);
    }
}

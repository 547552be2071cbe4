/*
 * Builds the list area of a dialog for picking commits: a wrapping description label that
 * subclasses fill, then a table of up to 200 commits read by running hg or git in the repository.
 * Subclasses override fillDescription and validate, and a ValidationException from either puts its
 * message in the description or disables OK. Each selection change reruns updateOk, which enables
 * OK only for a selected row that passes validate and then fires the attached change listener.
 * CommitList gives callers the table, and setSingleSelection must be called on it before
 * createListArea builds the table.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.DialogState;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// a dialog choosing commits from the log of a repository
abstract class Dialog extends CheckboxItem {
    @NotNull
    private final RemoteLog log;
    @NotNull
    private final CommitList commitList = new CommitList();
    @Nullable
    private ChangeListener changeListener;

    protected Dialog(@NotNull RemoteLog log, @NotNull String title, @Nullable String description, @Nullable Image icon,
                     @NotNull AppContext context, @Nullable Object source, @NotNull OwnerWindow owner) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, title, description, icon, owner);
        this.log = log;
    }

    protected void fillDescription(@NotNull DescriptionArea description) throws ValidationException {
    }

    @NotNull
    public final CommitList getCommitList() {
        return commitList;
    }

    public final void setDialogSettings(@NotNull DialogState state) {
        applyState(state);
    }

    public final void setChangeListener(@NotNull ChangeListener listener) {
        changeListener = listener;
        // Attaching first and then calling updateOk gives the listener and the OK button the state
        // of the current selection at once.
        listener.attach(getOkButton());
        updateOk();
    }

    public final void open(@NotNull DialogMode mode) {
        open(new AbstractTask() {
        });
    }

    @NotNull
    protected final Composite createListArea(@NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        final Label label = new Label(panel, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        try {
            // A ValidationException from the subclass replaces the description with its message,
            // or with an empty text when the message is null.
            fillDescription(new DescriptionArea(label));
        } catch (ValidationException e) {
            label.setText(e.getMessage() != null ? e.getMessage() : "");
        }
        // The selection mode is fixed here, so setSingleSelection only takes effect if it is
        // called before this method.
        commitList.table = new Table(panel, SWT.BORDER | SWT.FULL_SELECTION | (commitList.single ? SWT.SINGLE : SWT.MULTI));
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.heightHint = 300;
        commitList.table.setLayoutData(data);
        // Runs the log command synchronously; if it fails the table is simply left empty.
        for (CommitInfo commit : readLog(log.getEntry().getLocation().getFile())) {
            final TableItem item = new TableItem(commitList.table, SWT.NONE);
            // Example: a 40-character id shows as its first 12 characters, then the author field
            // and the first line of the message, separated by two spaces.
            item.setText(commit.getId().substring(0, Math.min(12, commit.getId().length())) + "  " + commit.getAuthor() + "  " + firstLine(commit.getMessage()));
            item.setData(commit);
        }
        // Preselects the first listed commit when the log is not empty.
        if (commitList.table.getItemCount() > 0) {
            commitList.table.setSelection(0);
        }
        commitList.table.addListener(SWT.Selection, event -> updateOk());
        return panel;
    }

    protected void validate(@NotNull SelectionValidation status) throws ValidationException {
    }

    private void updateOk() {
        // OK stays disabled without a selected row even if validate would accept, and a
        // ValidationException disables it too; a missing or disposed table counts as zero
        // selected.
        boolean valid = commitList.getSelectedItem() != null;
        try {
            validate(new SelectionValidation(commitList.table != null && !commitList.table.isDisposed() ? commitList.table.getSelectionCount() : 0));
        } catch (ValidationException e) {
            valid = false;
        }
        getOkButton().setEnabled(valid);
        if (changeListener != null) {
            changeListener.fire();
        }
    }

    @NotNull
    private static String firstLine(@Nullable String message) {
        // Trims first, so leading blank lines do not make the first line empty.
        final String text = message != null ? message.trim() : "";
        final int newline = text.indexOf('\n');
        return newline < 0 ? text : text.substring(0, newline);
    }

    @NotNull
    private static List<CommitInfo> readLog(@NotNull File root) {
        // A non-null hg root selects hg; otherwise git lists up to 200 commits reachable from
        // branches, tags, remotes and HEAD.
        final boolean hg = AppConstants.findHgRoot(root) != null;
        final ProcessBuilder builder = hg
                ? new ProcessBuilder("hg", "log", "-l", "200", "--template", "{node}\\x1f{author}\\x1f{desc}\\x1e")
                : new ProcessBuilder("git", "log", "-n", "200", "--branches", "--tags", "--remotes", "HEAD", "--format=%H%x1f%an%d%x1f%B%x1e");
        final List<CommitInfo> commits = new java.util.ArrayList<CommitInfo>();
        try {
            final Process process = builder.directory(root).redirectErrorStream(false).start();
            final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            process.waitFor();
            // Records end with the ASCII record separator and fields are split on the unit
            // separator, at most three so the message may contain it; with git the author field
            // also carries the ref names that %d adds.
            for (String record : output.split("\u001e")) {
                final String[] fields = record.trim().split("\u001f", 3);
                // The empty piece after the last record separator yields a single field and is
                // skipped.
                if (fields.length == 3) {
                    commits.add(new CommitInfo(fields[0], null, fields[1], fields[2].trim(), Collections.<String>emptyList()));
                }
            }
        } catch (IOException | InterruptedException e) {
            // Parsing runs only after the process has finished, so any failure is logged and the
            // list is returned empty.
            LoggerFactory.getLogger("norterex.log").error("Could not read the log of " + root, e);
        }
        return commits;
    }

    public static final class CommitList {
        @Nullable
        private Table table;
        private boolean single;

        public void setSingleSelection() {
            single = true;
        }

        public void setFocus() {
            if (table != null && !table.isDisposed()) {
                table.setFocus();
            }
        }

        public void setEnabled(boolean enabled) {
            if (table != null && !table.isDisposed()) {
                table.setEnabled(enabled);
            }
        }

        @Nullable
        public Object getSelectedItem() {
            if (table == null || table.isDisposed() || table.getSelectionCount() == 0) {
                return null;
            }
            // Returns the data of the first selected item, which createListArea sets to its
            // CommitInfo.
            return table.getSelection()[0].getData();
        }
    }
}

/*
 * Shows a welcome window where the user can pick known projects, open a working tree by directory,
 * or ask for a clone. show builds the window and returns at once. Results are read through
 * isCancelled, hasError and getProjects once the handler's dialogClosed runs on dispose. Projects
 * already in the selection are left out of the list. A directory that matches no known project
 * becomes a new Git project, which is added to the project list before it is chosen.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WelcomeDialog {
    private final ProjectList projects;
    private final ProjectSelection selection;
    private final OwnerWindow owner;
    /**
     * Filled by the Open and Open Working Tree buttons and read through getProjects after the
     * window has closed.
     */
    private final List<ProjectNode> chosen = new ArrayList<ProjectNode>();
    private String welcomeText;
    /**
     * Starts true, so a close by Cancel or by the window frame reports a cancel. Every accepting
     * button clears it before closing.
     */
    private boolean cancelled = true;
    private boolean cloneRequested;

    public WelcomeDialog(@NotNull ProjectList projects, @NotNull ProjectSelection selection, @NotNull OwnerWindow owner) {
        this.projects = projects;
        this.selection = selection;
        this.owner = owner;
    }

    public void setWelcomeText(@Nullable String text) {
        welcomeText = text;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * True only after Clone was pressed. That path clears cancelled but chooses no project, so
     * getProjects stays empty.
     */
    public boolean hasError() {
        return cloneRequested;
    }

    @NotNull
    public List<ProjectNode> getProjects() {
        return Collections.unmodifiableList(chosen);
    }

    public void show(@NotNull DialogResultHandler handler) {
        final Shell parent = owner.getShell();
        // Without an owner shell, the window is made on the current display and is not application
        // modal.
        final Shell shell = parent != null ? new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM);
        shell.setText("Welcome to " + ProgramName.getName());
        shell.setLayout(new GridLayout(1, false));

        final Label label = new Label(shell, SWT.WRAP);
        label.setText(welcomeText != null ? welcomeText : "Open an existing repository or project, or clone a repository.");
        label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        // Indexes into known match the SWT list's item indexes because both are filled in the same
        // order. The Open handler relies on this to map selection indexes back to projects.
        final List<ProjectNode> known = new ArrayList<ProjectNode>();
        for (ProjectNode project : projects.getItems()) {
            if (!selection.containsNode(project)) {
                known.add(project);
            }
        }
        final org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(shell, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
        final GridData listData = new GridData(SWT.FILL, SWT.FILL, true, true);
        listData.heightHint = 150;
        listData.widthHint = 420;
        list.setLayoutData(listData);
        for (ProjectNode project : known) {
            list.add(project.getName() + " (" + project.getDisplayName() + ")");
        }

        final Composite buttons = new Composite(shell, SWT.NONE);
        buttons.setLayout(new GridLayout(4, true));
        buttons.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        final Button open = createButton(buttons, "Open");
        final Button openTree = createButton(buttons, "Open Working Tree...");
        final Button clone = createButton(buttons, "Clone...");
        final Button cancel = createButton(buttons, "Cancel");

        open.addListener(SWT.Selection, event -> {
            // With nothing selected, nothing is added and the window stays open.
            for (int index : list.getSelectionIndices()) {
                chosen.add(known.get(index));
            }
            if (!chosen.isEmpty()) {
                cancelled = false;
                shell.close();
            }
        });
        // A double-click or Enter on the list runs the same code as the Open button.
        list.addListener(SWT.DefaultSelection, event -> open.notifyListeners(SWT.Selection, event));
        openTree.addListener(SWT.Selection, event -> {
            final DirectoryDialog dialog = new DirectoryDialog(shell);
            dialog.setText("Open Working Tree");
            final String path = dialog.open();
            // A null path means the directory dialog was cancelled, and the welcome window stays
            // open.
            if (path == null) {
                return;
            }
            final File directory = new File(path);
            // If no known project holds this directory, a new Git project is made with the list's
            // default settings. The directory is appended to its root paths, and the project is
            // registered in the list before being chosen.
            ProjectNode project = ProjectLookup.findProject(projects, directory);
            if (project == null) {
                project = new GitProject(projects.getDefaultSettings());
                project.setRootPaths(PathList.append(project.getRootPaths(), directory));
                projects.add(project);
            }
            chosen.add(project);
            cancelled = false;
            shell.close();
        });
        clone.addListener(SWT.Selection, event -> {
            cloneRequested = true;
            cancelled = false;
            shell.close();
        });
        cancel.addListener(SWT.Selection, event -> shell.close());
        // With no known projects, Open is disabled and Open Working Tree becomes the default
        // button.
        open.setEnabled(!known.isEmpty());
        shell.setDefaultButton(known.isEmpty() ? openTree : open);

        // Runs on every close, whichever button or the window frame caused it; this is the point
        // where callers read the results.
        shell.addListener(SWT.Dispose, event -> handler.dialogClosed());
        shell.pack();
        shell.open();
    }

    @NotNull
    private static Button createButton(@NotNull Composite parent, @NotNull String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        return button;
    }
}

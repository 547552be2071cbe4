/*
 * Runs a modal, page-by-page setup dialog for the license and application objects it is given. A
 * subclass fills the page list in createPages through addPage. Show then builds the shell's
 * widgets, creates each page's control inside a stacked page area, opens the shell centred and
 * runs the SWT event loop until the shell is disposed. Navigation walks the ordered page list and
 * passes over pages marked disabled. The dialog ends either through finish, which records success,
 * or by closing the shell. Background work reports through the progress interfaces, which toggle a
 * busy flag that locks the buttons and turns Cancel into a cancel request.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public abstract class BaseTask implements View, FailureHandler, ProgressHandle, ProgressListener5 {

    private final LicenseSource licenseSource;
    private final LicenseDetailsAdapter license;
    private final LicenseServices evaluation;
    private final Application application;
    private final OwnerWindow owner;
    private final Shell shell;
    private final OwnerWindow window;
    /**
     * Pages in navigation order; forward and backward moves step through index positions in this
     * list.
     */
    private final List<SetupPage> pages = new ArrayList<>();
    /**
     * Pages that navigation passes over; they keep their place in pages and their controls.
     */
    private final Set<SetupPage> disabledPages = new HashSet<>();
    /**
     * Control built for each page, filled in show and, for pages added later, on first display in
     * showPage.
     */
    private final Map<SetupPage, Control> pageControls = new HashMap<>();

    private Label titleLabel;
    private Label descriptionLabel;
    private Composite pageArea;
    private StackLayout pageLayout;
    private Label progressLabel;
    private Button skipButton;
    private Button backButton;
    private Button nextButton;
    /**
     * Page on top of the stack; null until a page is shown, in which case indexOf gives -1.
     */
    private SetupPage currentPage;
    /**
     * Set only by finish and returned by show, so closing through Cancel or the window frame makes
     * show return false.
     */
    private boolean finished;
    /**
     * Volatile because onStart, refreshUi and the cancel request may come from a worker thread
     * while the UI thread reads these flags.
     */
    private volatile boolean busy;
    private volatile boolean cancelled;

    protected BaseTask(@NotNull LicenseSource licenseSource, @NotNull LicenseDetailsAdapter license, @NotNull LicenseServices evaluation,
                       @NotNull Application application, @NotNull OwnerWindow owner) {
        this.licenseSource = licenseSource;
        this.license = license;
        this.evaluation = evaluation;
        this.application = application;
        this.owner = owner;
        final Shell parent = owner.getShell();
        // With a live owner shell the dialog is application-modal on top of it; otherwise it
        // becomes a top-level shell on the default display without the modal flag.
        shell = parent != null && !parent.isDisposed()
                ? new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL)
                : new Shell(Display.getDefault(), SWT.DIALOG_TRIM | SWT.RESIZE);
        // The window wrapper's supplier yields null once this dialog's shell is disposed.
        window = GuiTheme.getInstance().createOwnerWindow(() -> shell.isDisposed() ? null : shell);
    }

    protected abstract void createPages();

    @NotNull
    public final LicenseSource getLicenseSource() {
        return licenseSource;
    }

    @NotNull
    public final LicenseDetailsAdapter getLicense() {
        return license;
    }

    @NotNull
    public final LicenseServices getEvaluation() {
        return evaluation;
    }

    @NotNull
    public final Application getApplication() {
        return application;
    }

    /**
     * Returns the window of this dialog's own shell, the same object as getDialog; the owner
     * passed to the constructor comes from getParentWindow.
     */
    @NotNull
    public final OwnerWindow getOwner() {
        return window;
    }

    @NotNull
    public final OwnerWindow getParentWindow() {
        return owner;
    }

    @NotNull
    public final OwnerWindow getDialog() {
        return window;
    }

    @NotNull
    public final Shell getShell() {
        return shell;
    }

    public final void setTitle(@NotNull String title) {
        shell.setText(title);
    }

    final void addPage(@NotNull SetupPage page) {
        pages.add(page);
    }

    @Override
    public final boolean show() {
        // Pages must exist before their controls are built, and createContents must run first so
        // that pageArea exists as their parent.
        createPages();
        createContents();
        for (final SetupPage page : pages) {
            pageControls.put(page, page.createControl(pageArea));
        }
        openShell(shell);
        // Starting at -1 with step 1 makes the search begin at index 0, so the first enabled page
        // is shown; with no enabled page the stack stays empty.
        final SetupPage first = findPage(-1, 1);
        if (first != null) {
            showPage(first);
        }
        final Display display = shell.getDisplay();
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        return finished;
    }

    protected void openShell(@NotNull Shell shell) {
        // Width is the preferred width but at least 640 pixels; height is fixed at 520.
        shell.setSize(Math.max(640, shell.computeSize(SWT.DEFAULT, SWT.DEFAULT).x), 520);
        final Shell parent = owner.getShell();
        if (parent != null && !parent.isDisposed()) {
            final org.eclipse.swt.graphics.Rectangle bounds = parent.getBounds();
            // Centres on the owner: an owner at x 100 with width 1000 and a 640-wide dialog gives
            // x = 100 + (1000 - 640) / 2 = 280.
            shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        } else {
            final org.eclipse.swt.graphics.Rectangle bounds = shell.getDisplay().getPrimaryMonitor().getBounds();
            shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        }
        shell.open();
    }

    /**
     * Hook for subclasses; the base version does nothing.
     */
    protected void updateButtons() {
    }

    /**
     * Refreshes the buttons, then advances, which finishes the dialog when no enabled page
     * follows.
     */
    protected void updateState() {
        updateButtons();
        showNextPage();
    }

    public final void setPageEnabled(@NotNull SetupPage page, boolean enabled) {
        if (enabled) {
            disabledPages.remove(page);
        } else {
            disabledPages.add(page);
        }
        // Before createContents has run, this returns at once because the buttons do not exist
        // yet.
        updateNavigation();
    }

    public final void showPage(@NotNull SetupPage page) {
        // Ignored before the widgets are built and after the dialog is gone.
        if (shell.isDisposed() || pageArea == null) {
            return;
        }
        currentPage = page;
        Control control = pageControls.get(page);
        if (control == null) {
            control = page.createControl(pageArea);
            pageControls.put(page, control);
        }
        pageLayout.topControl = control;
        // Ampersands are doubled because an SWT label treats a single & as a mnemonic marker.
        titleLabel.setText(page.getTitle().replace("&", "&&"));
        final String description = page.getDescription();
        descriptionLabel.setText(description != null ? description : "");
        pageArea.layout(true, true);
        shell.layout(true, true);
        updateButtons();
        updateNavigation();
        // Whatever control createButtonBar returns takes focus, if it is present and not disposed.
        final Control focusControl = page.createButtonBar();
        if (focusControl != null && !focusControl.isDisposed()) {
            focusControl.setFocus();
        }
    }

    public final void showNextPage() {
        // With no current page, indexOf gives -1 and the search starts at the first page.
        final SetupPage next = findPage(pages.indexOf(currentPage), 1);
        if (next != null) {
            showPage(next);
        } else {
            // Moving past the last enabled page counts as successful completion.
            finish();
        }
    }

    public final void finish() {
        finished = true;
        if (!shell.isDisposed()) {
            shell.dispose();
        }
    }

    @Nullable
    private SetupPage findPage(int index, int step) {
        // Walks from index + step in the direction of step and stops at either end of the list.
        // For example, with pages A, B, C, B disabled and index 0, it returns C. With index -1 and
        // step -1 it starts at -2 and returns null at once.
        for (int i = index + step; i >= 0 && i < pages.size(); i += step) {
            if (!disabledPages.contains(pages.get(i))) {
                return pages.get(i);
            }
        }
        return null;
    }

    private void createContents() {
        shell.setLayout(new GridLayout(1, false));
        titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setFont(GuiTheme.getInstance().getBoldFont());
        titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        descriptionLabel = new Label(shell, SWT.WRAP);
        final GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The width hint lets the wrapping label compute a height instead of stretching into one
        // long line.
        descriptionData.widthHint = 560;
        descriptionLabel.setLayoutData(descriptionData);
        new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        pageArea = new Composite(shell, SWT.NONE);
        pageLayout = new StackLayout();
        pageArea.setLayout(pageLayout);
        pageArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        progressLabel = new Label(shell, SWT.NONE);
        progressLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

        final Composite bottom = new Composite(shell, SWT.NONE);
        bottom.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        bottom.setLayout(new GridLayout(4, false));
        // The bottom row has four columns: Skip on the left taking the spare space, then Back,
        // Next and Cancel at the end.
        skipButton = createButton(bottom, "Skip");
        ((GridData) skipButton.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
        ((GridData) skipButton.getLayoutData()).grabExcessHorizontalSpace = true;
        // Skip moves on without the page's own proceed logic and finishes when no page follows.
        skipButton.addListener(SWT.Selection, event -> {
            if (!busy) {
                showNextPage();
            }
        });
        backButton = createButton(bottom, "< Back");
        // There is no busy check here; updateNavigation disables Back while busy instead.
        backButton.addListener(SWT.Selection, event -> {
            final SetupPage previous = findPage(pages.indexOf(currentPage), -1);
            if (previous != null) {
                showPage(previous);
            }
        });
        nextButton = createButton(bottom, "Next >");
        // Next leaves the move to the current page, which decides how to proceed.
        nextButton.addListener(SWT.Selection, event -> {
            if (currentPage != null && !busy) {
                currentPage.proceedDefault();
            }
        });
        final Button cancelButton = createButton(bottom, Strings2.getCancel());
        cancelButton.addListener(SWT.Selection, event -> {
            // During work, Cancel only raises the flag read by isCancelled; the running task has
            // to poll it and stop itself.
            if (busy) {
                cancelled = true;
            } else {
                shell.close();
            }
        });
        shell.setDefaultButton(nextButton);
    }

    @NotNull
    private static Button createButton(@NotNull Composite parent, @NotNull String text) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        final GridData data = new GridData(SWT.END, SWT.CENTER, false, false);
        // Buttons are at least 90 pixels wide, so short labels still line up.
        data.widthHint = Math.max(90, button.computeSize(SWT.DEFAULT, SWT.DEFAULT).x);
        button.setLayoutData(data);
        return button;
    }

    private void updateNavigation() {
        if (nextButton == null || nextButton.isDisposed()) {
            return;
        }
        final int index = pages.indexOf(currentPage);
        backButton.setEnabled(!busy && findPage(index, -1) != null);
        nextButton.setEnabled(!busy && currentPage != null);
        // The last enabled page shows Finish in place of Next.
        nextButton.setText(findPage(index, 1) != null ? "Next >" : "Finish");
        // Skip is shown only on pages of the skippable type.
        skipButton.setVisible(currentPage instanceof SkippableSetupPage);
        skipButton.setEnabled(!busy);
        // Relayout is needed because the changed text and visibility alter the button sizes.
        nextButton.getParent().layout(true);
    }

    private void runInUi(@NotNull Runnable runnable) {
        if (shell.isDisposed()) {
            return;
        }
        // Runs inline on the shell's UI thread. From other threads it is queued with asyncExec and
        // rechecks disposal, since the shell may close before the queued code runs.
        if (Display.getCurrent() == shell.getDisplay()) {
            runnable.run();
        } else {
            shell.getDisplay().asyncExec(() -> {
                if (!shell.isDisposed()) {
                    runnable.run();
                }
            });
        }
    }

    @Override
    public void setMessage(@Nullable String message) {
        runInUi(() -> progressLabel.setText(message != null ? message : ""));
    }

    @Override
    public void setProgress(long workDone, long workTodo) {
        runInUi(() -> {
            final String text = progressLabel.getText();
            final int index = text.lastIndexOf(" (");
            // Strips a previous percentage suffix so repeated calls don't stack them; "Copying
            // (40%)" with 3 of 4 done becomes "Copying (75%)", the long division truncating.
            final String base = index >= 0 && text.endsWith("%)") ? text.substring(0, index) : text;
            // With nothing to do or nothing done yet, the suffix is dropped and only the message
            // remains.
            progressLabel.setText(workTodo > 0 && workDone > 0 ? base + " (" + (workDone * 100 / workTodo) + "%)" : base);
        });
    }

    @Override
    public void onStart() {
        busy = true;
        // Each new run starts uncancelled, so a cancel from an earlier run does not carry over.
        cancelled = false;
        runInUi(this::updateNavigation);
    }

    @Override
    public void onEnd() {
        refreshUi();
    }

    @Override
    public void refreshUi() {
        // Busy is cleared before the UI update is queued, so updateNavigation re-enables the
        // buttons.
        busy = false;
        runInUi(() -> {
            progressLabel.setText("");
            updateNavigation();
        });
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Pausing is accepted and ignored.
     */
    @Override
    public void setPaused(boolean paused) {
    }
}

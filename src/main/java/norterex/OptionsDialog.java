/*
 * Builds a panel through SplitPanelFactory and DetailsPanelFactory, each of which gets this
 * dialog; the first fills the space and the second sits below it. initData selects the first page
 * once the page list exists. Choosing a page disposes the previous page control, creates the new
 * one in the page area, lays it out again and queues a UI task; refresh shows the selected page's
 * info in the info viewer. showPage and initData do nothing until the page area and the page list
 * exist.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.LinkLabel;

/** A dialog with a list of option pages on the left, the selected page on the right and its information below. */
public class OptionsDialog extends CheckboxItem {

    public interface Page {
        @NotNull
        String getName();

        @NotNull
        Control create(@NotNull Composite parent);

        /** The information shown below the page; links are opened in the browser. */
        @NotNull
        String getInfo();
    }

    @NotNull
    private final List<Page> pages;
    @Nullable
    private org.eclipse.swt.widgets.List pageList;
    @Nullable
    private Composite pageArea;
    @Nullable
    private Page selectedPage;

    LinkLabel infoViewer;
    Control currentPage;

    public OptionsDialog(@NotNull String title, @NotNull List<Page> pages, @NotNull OwnerWindow owner) {
        super(SWT.DIALOG_TRIM | SWT.RESIZE, title, null, owner);
        // Copied, so later changes to the caller's list cannot shift the mapping from list index
        // to page.
        this.pages = new ArrayList<>(pages);
    }

    @NotNull
    @Override
    protected Control createControl(@NotNull Composite parent) {
        final Composite panel = new Composite(parent, SWT.NONE);
        panel.setLayout(new GridLayout(1, false));
        // Grows in both width and height; the details panel below only grows in width.
        new SplitPanelFactory(this).create(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        new DetailsPanelFactory(this).create(panel).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        return panel;
    }

    @Override
    protected void initData() {
        // Does nothing when there are no pages or the page list was never created.
        if (!pages.isEmpty() && pageList != null) {
            pageList.select(0);
            showPage(pages.get(0));
        }
    }

    @NotNull
    Control createLeftPanel(@NotNull Composite parent) {
        pageList = new org.eclipse.swt.widgets.List(parent, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
        for (Page page : pages) {
            pageList.add(page.getName());
        }
        // The selection index maps straight into pages because the entries were added in the same
        // order.
        pageList.addListener(SWT.Selection, event -> {
            final int index = pageList.getSelectionIndex();
            // The index is -1 when nothing is selected.
            if (index >= 0) {
                showPage(pages.get(index));
            }
        });
        return pageList;
    }

    @NotNull
    static Control createPanel(@NotNull OptionsDialog dialog, @NotNull Composite parent) {
        return dialog.createPageArea(parent);
    }

    @NotNull
    private Control createPageArea(@NotNull Composite parent) {
        pageArea = new Composite(parent, SWT.NONE);
        pageArea.setLayout(new FillLayout());
        return pageArea;
    }

    private void showPage(@NotNull Page page) {
        if (pageArea == null) {
            return;
        }
        // Only one page control lives in the page area at a time; the previous one is disposed
        // first unless it already is.
        if (currentPage != null && !currentPage.isDisposed()) {
            currentPage.dispose();
        }
        selectedPage = page;
        currentPage = page.create(pageArea);
        // Lays out the whole subtree so the newly created page control gets its size.
        pageArea.layout(true, true);
        // Runs later on the UI thread instead of now.
        GuiTheme.invokeLater(new RefreshTask7(this));
    }

    void refresh() {
        // Skips when no info viewer is set or no page has been shown yet.
        if (infoViewer == null || selectedPage == null) {
            return;
        }
        // Cleared first so that nothing of the previous page's info remains.
        infoViewer.clear();
        infoViewer.setText(selectedPage.getInfo());
    }
}

/*
 * Builds and opens an "About" dialog. Subclasses supply the parts: icon, license summary, detail
 * widgets, credits, help resource, column widths and version info. open creates the shell, calls
 * those hooks while adding widgets to a two-column grid, sizes and centres the shell over the
 * owner's shell, and reports closing to a listener. The shown title uses the current edition
 * unless setEdition replaced it before open. The help link opens a second dialog that shows an
 * HTML resource as plain text.
 */
package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

public abstract class LicenseBasePanel {

    private final LicenseInfo2 license;
    private final DateFormat dateFormat;
    private final OwnerWindow owner;
    /**
     * Read only in open, so setEdition must be called before open for the new name to appear.
     */
    private AppEdition edition = AppEdition.current();

    protected LicenseBasePanel(@NotNull AppPaths appPaths, @NotNull LicenseInfo2 license, @NotNull ClientFactory clientFactory,
                               @NotNull DateFormat dateFormat, @NotNull OwnerWindow owner) {
        this.license = license;
        this.dateFormat = dateFormat;
        this.owner = owner;
    }

    protected final void setEdition(@NotNull AppEdition edition) {
        this.edition = edition;
    }

    @Nullable
    protected abstract Image getIcon();

    @NotNull
    protected abstract String formatLicense(LicenseInfo2 license, DateFormat dateFormat);

    @Nullable
    protected abstract String getHelpPath();

    @NotNull
    protected abstract List getCredits();

    @NotNull
    protected abstract int[] getTableColumns();

    @Nullable
    protected abstract VersionInfo getPanelInfo();

    protected abstract void fillDetails(LicenseInfo2 license, DateFormat dateFormat, Composite area);

    public void open(@NotNull DialogCloseListener listener) {
        final Shell parent = owner.getShell();
        // The owner's shell becomes the parent only while it exists and is not disposed; otherwise
        // the dialog is a top-level shell on the current display.
        final Shell shell = parent != null && !parent.isDisposed() ? new Shell(parent, SWT.DIALOG_TRIM) : new Shell(Display.getCurrent(), SWT.DIALOG_TRIM);
        shell.setText("About " + edition.getName());
        shell.setLayout(new GridLayout(2, false));
        // The listener hears SWT.OK on every disposal of the shell, whether from the Close button
        // or from closing the window.
        shell.addListener(SWT.Dispose, event -> listener.onHidden(SWT.OK));

        final Label iconLabel = new Label(shell, SWT.NONE);
        iconLabel.setImage(getIcon());
        // The icon takes the first column and spans four rows, so the title, build line, license
        // text and details sit beside it in the second column.
        iconLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 4));

        final int charWidth = 8;
        int columns = 0;
        // Sums the subclass's column widths, in characters, to size the license text below.
        for (final int width : getTableColumns()) {
            columns += width;
        }
        final Label titleLabel = new Label(shell, SWT.NONE);
        titleLabel.setFont(GuiTheme.getInstance().getBoldFont());
        final VersionInfo info = getPanelInfo();
        // The version is appended to the edition name only when version info exists; without it,
        // no build line is added either.
        titleLabel.setText(edition.getName() + (info != null ? " " + info.getDisplayedVersion() : ""));
        if (info != null) {
            final Label buildLabel = new Label(shell, SWT.NONE);
            buildLabel.setText("Build " + info.getBuildId() + ", " + dateFormat.format(info.getReleaseDate()));
        }
        final Label licenseLabel = new Label(shell, SWT.WRAP);
        licenseLabel.setText(formatLicense(license, dateFormat));
        final GridData licenseData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // Each character counts as 8 pixels and the total is doubled, with 400 as the minimum:
        // columns {10, 15} give 25 × 16 = 400, and {30} gives 480.
        licenseData.widthHint = Math.max(columns * charWidth * 2, 400);
        licenseLabel.setLayoutData(licenseData);

        final Composite details = new Composite(shell, SWT.NONE);
        details.setLayout(new GridLayout(1, false));
        details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        fillDetails(license, dateFormat, details);

        final StringBuilder credits = new StringBuilder();
        // Each credit entry is written with its toString and a newline; trim then drops the final
        // newline and any surrounding blanks.
        for (final Object line : getCredits()) {
            credits.append(line).append('\n');
        }
        final Label creditsLabel = new Label(shell, SWT.NONE);
        creditsLabel.setText(credits.toString().trim());
        // The credits span both columns below the icon and details.
        creditsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final String helpPath = getHelpPath();
        final Link helpLink = new Link(shell, SWT.NONE);
        // With no help path the link shows no text; its listener still fires, but showText returns
        // at once on null.
        helpLink.setText(helpPath != null ? "<a>License Agreement</a>" : "");
        helpLink.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
        helpLink.addListener(SWT.Selection, event -> showText(shell, helpPath));
        final Button closeButton = new Button(shell, SWT.PUSH);
        closeButton.setText("Close");
        closeButton.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        closeButton.addListener(SWT.Selection, event -> shell.dispose());
        shell.setDefaultButton(closeButton);

        // Packing first fixes the shell's size, which the centring needs: a parent at x 100 with
        // width 800 and a shell 400 wide gives x 300.
        shell.pack();
        if (parent != null && !parent.isDisposed()) {
            final Rectangle bounds = parent.getBounds();
            shell.setLocation(bounds.x + (bounds.width - shell.getSize().x) / 2, bounds.y + (bounds.height - shell.getSize().y) / 2);
        }
        shell.open();
    }

    /**
     * Loads a classpath resource as UTF-8 and turns its HTML into plain text for a read-only,
     * scrolling, resizable dialog over the About shell.
     */
    private static void showText(@NotNull Shell parent, @Nullable String resource) {
        if (resource == null) {
            return;
        }
        String text;
        try (InputStream input = LicenseBasePanel.class.getResourceAsStream(resource)) {
            // The order matters: all whitespace, including line breaks, is first collapsed to
            // single spaces; then each closing paragraph or heading tag becomes a blank line,
            // every other tag is removed, and spaces around line breaks are stripped. A missing
            // resource shows its path as the text instead.
            text = input != null ? new String(input.readAllBytes(), StandardCharsets.UTF_8).replaceAll("\\s+", " ")
                    .replaceAll("(?i)</p>|</h[1-6]>", "\n\n").replaceAll("<[^>]*>", "").replaceAll(" *\n *", "\n").trim() : resource;
        } catch (IOException e) {
            // A read failure shows the exception message in place of the text.
            text = e.getMessage();
        }
        final Shell shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.RESIZE);
        shell.setText("License Agreement");
        shell.setLayout(new GridLayout(1, false));
        final Text content = new Text(shell, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        content.setText(text);
        final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        data.widthHint = 500;
        data.heightHint = 350;
        content.setLayoutData(data);
        shell.pack();
        shell.open();
    }
}

/*
 * Builds a five-column table in the constructor, filled once from a BlameData. For each stored
 * line it shows the changeset revision, the author, a short date and time, the 1-based line number
 * and the content decoded with the chosen charset. It then packs the columns to fit their
 * contents.
 */
package norterex;

import java.nio.charset.Charset;
import java.text.DateFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiTheme;

/** The Mercurial blame window: each line of the file with the changeset that brought it. */
public class BlameView extends AbstractView {
    /**
     * Context that the theme creates for this view, returned by getUiContext.
     */
    @NotNull
    private final OwnerWindow uiContext;

    public BlameView(@NotNull RepositoryEntry2 entry, @NotNull ViewOptions options, @NotNull BlameData data, @NotNull String title,
                     @NotNull ServiceContext settings, @Nullable String encoding) {
        super(Display.getCurrent());
        this.uiContext = GuiTheme.getInstance().create(this);
        setTitle(title);
        getShell().setLayout(new FillLayout());
        getShell().setSize(900, 600);

        // Uses the requested encoding only if it is given and supported, else the platform default
        // charset.
        final Charset charset = encoding != null && Charset.isSupported(encoding) ? Charset.forName(encoding) : Charset.defaultCharset();
        final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        final Table table = new Table(getShell(), SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
        table.setHeaderVisible(true);
        table.setFont(GuiTheme.getInstance().getTextFont());
        for (String column : new String[] {"Rev", "Author", "Date", "Line", "Content"}) {
            new TableColumn(table, SWT.LEFT).setText(column);
        }
        for (int i = 0; i < data.size(); i++) {
            final CommitInfo3 commit = data.getCommit(i);
            final TableItem item = new TableItem(table, SWT.NONE);
            // Lines without a commit leave the first three cells empty; a null author prints as
            // "null" because of String.valueOf.
            item.setText(new String[] {commit != null ? String.valueOf(commit.getRevision()) : "",
                commit != null ? String.valueOf(commit.getAuthor()) : "",
                commit != null && commit.getDate() != null ? format.format(commit.getDate()) : "",
                String.valueOf(i + 1), new String(data.getContent(i), charset)});
        }
        // Packing after all rows exist sizes each column to its widest cell.
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return uiContext;
    }
}

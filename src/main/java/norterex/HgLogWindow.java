package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** The log window of a Mercurial repository or file: its changesets as the hg executable lists them. */
public class HgLogWindow extends AbstractView {
    private static final String[] COLUMNS = {"Rev", "Changeset", "Branch", "Tags/Bookmarks", "Message", "Author", "Date"};

    @NotNull
    private final Location root;
    @NotNull
    private final FilePath relativePath;
    @NotNull
    private final OwnerWindow uiContext;
    @NotNull
    private final Table table;

    public HgLogWindow(@NotNull Display display, @NotNull RepositoryEntry2 location) {
        super(display);
        this.root = location.getLocation();
        this.relativePath = location.getPath();
        this.uiContext = GuiTheme.getInstance().create(this);

        getShell().setLayout(new FillLayout());
        getShell().setSize(900, 600);
        table = new Table(getShell(), SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
        table.setHeaderVisible(true);
        for (String title : COLUMNS) {
            new TableColumn(table, SWT.LEFT).setText(title);
        }
        WorkspaceMenus.install(getShell(), table);
        setTitle((relativePath.isRoot() ? root.getFile().getName() : location.getName()) + " - Log");
    }

    @NotNull
    public Location getRoot() {
        return root;
    }

    @NotNull
    public FilePath getRelativePath() {
        return relativePath;
    }

    @NotNull
    @Override
    public OwnerWindow getUiContext() {
        return uiContext;
    }

    /** Reads the changesets with `hg log` of the given executable; in a background thread. */
    @NotNull
    static List<String[]> readLog(@NotNull HgExecutable executable, @NotNull File workTree, @NotNull FilePath path, @NotNull LogScope scope,
                                  @NotNull CancellationChecker cancellationChecker) throws AppException {
        final List<String> parameters = new ArrayList<>();
        parameters.add("--template");
        parameters.add("{rev}\\t{node|short}\\t{branch}\\t{join(tags, ' ')} {join(bookmarks, ' ')}\\t{desc|firstline}\\t{author|person}\\t{date|isodate}\\t{node}\\t{desc|json}\\n");
        if (scope == LogScope.DEFAULT) {
            parameters.add("-r");
            parameters.add("reverse(::.)");
        }
        if (!path.getPath().isEmpty()) {
            parameters.add(path.getPath());
        }
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        if (executable.execute("log", workTree, output, errors, NullInputStream.INSTANCE, "", cancellationChecker, LineListener.NULL,
                               parameters.toArray(new String[0])) != 0) {
            throw new AppException("hg log failed in " + workTree + ": " + new String(errors.toByteArray(), StandardCharsets.UTF_8).trim());
        }
        final List<String[]> changesets = new ArrayList<>();
        for (String line : new String(output.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
            final String[] fields = line.split("\t", COLUMNS.length + 2);
            if (fields.length == COLUMNS.length + 2) {
                fields[3] = fields[3].trim();
                changesets.add(fields);
            }
        }
        return changesets;
    }

    void show(@NotNull List<String[]> changesets) {
        GuiTheme.checkUiThread();
        table.removeAll();
        for (String[] changeset : changesets) {
            final TableItem item = new TableItem(table, SWT.NONE);
            item.setText(Arrays.copyOf(changeset, COLUMNS.length));
            item.setData(new String[] {changeset[COLUMNS.length], (String) org.json.simple.JSONValue.parse(changeset[COLUMNS.length + 1])});
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        show();
    }
}

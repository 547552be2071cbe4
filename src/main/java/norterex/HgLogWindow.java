package norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
        for (String title : new String[] {"Rev", "Changeset", "Message", "Author", "Date"}) {
            new TableColumn(table, SWT.LEFT).setText(title);
        }
        setTitle(location.getName() + " - Log");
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

    /** Reads the changesets with `hg log`; in a background thread. */
    @NotNull
    static List<String[]> readLog(@NotNull File workTree, @NotNull FilePath path, @NotNull LogScope scope) throws AppException {
        final List<String> command = new ArrayList<>();
        command.add("hg");
        command.add("log");
        command.add("--template");
        command.add("{rev}\\t{node|short}\\t{desc|firstline}\\t{author|person}\\t{date|isodate}\\n");
        if (scope == LogScope.DEFAULT) {
            command.add("-r");
            command.add("reverse(::.)");
        }
        if (!path.getPath().isEmpty()) {
            command.add(path.getPath());
        }
        final List<String[]> changesets = new ArrayList<>();
        try {
            final Process process = new ProcessBuilder(command).directory(workTree).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    final String[] fields = line.split("\t", 5);
                    if (fields.length == 5) {
                        changesets.add(fields);
                    }
                }
            }
            if (process.waitFor() != 0) {
                throw new AppException("hg log failed in " + workTree);
            }
        } catch (IOException e) {
            throw new AppException("Could not run hg: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new AppException("Interrupted while reading the log of " + workTree, e);
        }
        return changesets;
    }

    void show(@NotNull List<String[]> changesets) {
        GuiTheme.checkUiThread();
        table.removeAll();
        for (String[] changeset : changesets) {
            new TableItem(table, SWT.NONE).setText(changeset);
        }
        for (TableColumn column : table.getColumns()) {
            column.pack();
        }
        show();
    }
}

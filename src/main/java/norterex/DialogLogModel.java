/*
 * Runs hg log in a repository root, parses each record into an HgLogEntry attached to a node of a
 * CommitGraphModel, and shows the nodes that have entries as rows of a six-column SWT table. The
 * model is its own CommitGraph and hands the graph and its index to callbacks, while the inner
 * LogTable owns the table widget, its bold font and three listener lists. createControl must run
 * before getControl works; load may run before or after it, since creating the table fills it from
 * the stored rows. Row styling comes from the optional SelectionHolder.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The log of a Mercurial repository as a dialog shows it: its commit graph and a table of its commits. */
final class DialogLogModel implements CommitGraph {
  private static final String NULL_ID = "0000000000000000000000000000000000000000";

  @NotNull
  private final File root;
  @Nullable
  private final SelectionHolder selectionHolder;
  @NotNull
  private final CommitGraphModel graph = new CommitGraphModel(true);
  @NotNull
  private final LogTable table = new LogTable();

  DialogLogModel(@NotNull File root, @Nullable SelectionHolder selectionHolder) {
    this.root = root;
    this.selectionHolder = selectionHolder;
  }

  @NotNull
  public GraphTable getTable() {
    return table;
  }

  @NotNull
  public CommitGraph getGraph() {
    return this;
  }

  @Override
  public Object compute(GraphCallback callback) {
    // Passes the graph's index from CommitGraphModel.asIndex and the graph itself to the callback
    // and returns its result.
    return callback.apply(CommitGraphModel.asIndex(graph), graph);
  }

  @Override
  public NodeCounter getCounter() {
    return () -> graph.getNodes().size();
  }

  /** Creates the area showing the description label and the commit table. */
  @NotNull
  Composite createControl(@NotNull Composite parent, @NotNull Label[] descriptionLabel) {
    final Composite panel = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(1, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    // The caller's array receives the label in slot 0, so the caller can fill the description
    // after this returns.
    descriptionLabel[0] = new Label(panel, SWT.WRAP);
    descriptionLabel[0].setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    table.create(panel);
    return panel;
  }

  /** Reads the log with `hg log` and fills graph and table; throws when hg fails. */
  void load() throws IOException {
    // Eight fields per record: node, first and second parent, author, date in hgdate form, phase,
    // branch and description, with the ASCII unit and record separators between them.
    final ProcessBuilder builder = new ProcessBuilder("hg", "log", "--template",
        "{node}\\x1f{p1node}\\x1f{p2node}\\x1f{author}\\x1f{date|hgdate}\\x1f{phase}\\x1f{branch}\\x1f{desc}\\x1e");
    final Process process = builder.directory(root).redirectErrorStream(false).start();
    final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    final String errors = new String(process.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    try {
      if (process.waitFor() != 0) {
        // A non-zero exit raises an IOException carrying hg's error output, or a fixed message
        // when that output is blank.
        throw new IOException(errors.trim().isEmpty() ? "hg log failed" : errors.trim());
      }
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new IOException(e);
    }

    // Clearing only after a successful run means a failed load leaves the previous graph in place.
    graph.clear();
    for (String record : output.split("\u001e")) {
      // A limit of 8 keeps any separator inside the description in the last field; shorter pieces,
      // such as the one after the final record separator, are skipped.
      final String[] fields = record.split("\u001f", 8);
      if (fields.length < 8) {
        continue;
      }
      final Commit id = new Commit(fields[0].trim(), null);
      final List<Commit> parents = new ArrayList<Commit>();
      for (int i = 1; i <= 2; i++) {
        // Empty parent fields and those equal to NULL_ID are left out.
        if (!fields[i].isEmpty() && !NULL_ID.equals(fields[i])) {
          parents.add(new Commit(fields[i], null));
        }
      }
      // hgdate gives seconds and a zone offset; only the seconds are used, times 1000 for Date, so
      // "12 -3600" becomes 12000 ms.
      final String[] date = fields[4].trim().split(" ");
      final HgLogEntry entry = new HgLogEntry(id, parents, fields[3], new Date(Long.parseLong(date[0]) * 1000L), fields[7].trim(),
                                              fields[6].isEmpty() ? null : fields[6], toPhase(fields[5]));
      // A parent can be named before its own record is read; getOrCreateNode then returns that
      // same node, so it receives its entry later and is not duplicated.
      final GraphNode node = getOrCreateNode(id);
      node.setEntry(entry);
      for (Commit parent : parents) {
        node.addParent(getOrCreateNode(parent));
      }
      graph.addNode(node);
    }

    // Only nodes that received an entry become rows, so parents that never appear as records stay
    // out of the table.
    final List<CommitRow> rows = new ArrayList<CommitRow>();
    for (Object node : graph.getNodes()) {
      if (((GraphNode)node).getEntry() != null) {
        rows.add(new CommitRow(new GraphRow(node)));
      }
    }
    table.setRows(rows);
  }

  @NotNull
  private GraphNode getOrCreateNode(@NotNull Commit id) {
    GraphNode node = (GraphNode)graph.getNode(id);
    if (node == null) {
      node = new GraphNode(id, null, null, false);
      // New nodes are registered with addPending so that later lookups by the same id find them.
      graph.addPending(node);
    }
    return node;
  }

  @Nullable
  private static Phase toPhase(@NotNull String phase) {
    // Unknown or blank phases map to null, which the table shows as an empty cell.
    switch (phase.trim()) {
      case "public":
        return Phase.PUBLIC;
      case "draft":
        return Phase.DRAFT;
      case "secret":
        return Phase.SECRET;
      default:
        return null;
    }
  }

  private final class LogTable implements GraphTable {
    private final List<com.miratra.richtext.gui.ChangeListener> listeners = new ArrayList<com.miratra.richtext.gui.ChangeListener>();
    private final List<Task> rowsListeners = new ArrayList<Task>();
    private final List<ChangeListener2> selectionListeners = new ArrayList<ChangeListener2>();
    private List<CommitRow> rows = Collections.emptyList();
    @Nullable
    private Table control;
    @Nullable
    private Font boldFont;

    void create(@NotNull Composite parent) {
      final Table table = new Table(parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE);
      table.setHeaderVisible(true);
      final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
      data.heightHint = 350;
      table.setLayoutData(data);
      final String[] titles = {"Commit", "Branch", "Phase", "Author", "Date", "Message"};
      final int[] widths = {100, 90, 60, 150, 130, 300};
      for (int i = 0; i < titles.length; i++) {
        final TableColumn column = new TableColumn(table, SWT.LEFT);
        column.setText(titles[i]);
        column.setWidth(widths[i]);
      }
      final FontData[] fontData = table.getFont().getFontData();
      for (FontData fd : fontData) {
        fd.setStyle(fd.getStyle() | SWT.BOLD);
      }
      boldFont = new Font(table.getDisplay(), fontData);
      // SWT fonts are operating system resources, so the derived bold font is disposed together
      // with the table.
      table.addListener(SWT.Dispose, event -> {
        if (boldFont != null) {
          boldFont.dispose();
        }
      });
      table.addListener(SWT.Selection, event -> {
        // Listeners are iterated over a copy so one may add listeners while being notified.
        for (ChangeListener2 listener : new ArrayList<ChangeListener2>(selectionListeners)) {
          listener.selectionChanged();
        }
      });
      control = table;
      // Filling here shows rows that were loaded before the widget existed.
      fill();
    }

    void setRows(@NotNull List<CommitRow> rows) {
      // Rows are stored read-only; after the table is refilled, rows listeners run first, then
      // change listeners with a null argument.
      this.rows = Collections.unmodifiableList(rows);
      fill();
      for (Task listener : new ArrayList<Task>(rowsListeners)) {
        listener.run();
      }
      for (com.miratra.richtext.gui.ChangeListener listener : new ArrayList<com.miratra.richtext.gui.ChangeListener>(listeners)) {
        listener.onChanged(null);
      }
    }

    private void fill() {
      if (control == null || control.isDisposed()) {
        return;
      }
      // Rebuilds every item from rows and ends with redraw so styling matches the holder's current
      // state.
      control.removeAll();
      final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
      for (CommitRow row : rows) {
        final CommitInfo4 info = row.getCommitInfo();
        final Commit5 details = row.getDetails();
        final TableItem item = new TableItem(control, SWT.NONE);
        final String id = row.getCommitId() != null ? row.getCommitId().getValue() : "";
        // Missing commit info or details leave their cells blank; the id is cut to at most 12
        // characters.
        item.setText(new String[]{
            id.substring(0, Math.min(12, id.length())),
            info != null && info.getBranch() != null ? info.getBranch() : "",
            details != null && details.getPhase() != null ? details.getPhase().toString() : "",
            info != null ? info.getAuthor() : "",
            info != null ? dateFormat.format(info.getDate()) : "",
            row.getText()});
        item.setData(row);
      }
      redraw();
    }

    @Override
    @NotNull
    public Control getControl() {
      if (control == null) {
        throw new IllegalStateException("The log area is not created yet");
      }
      return control;
    }

    @Override
    public void addListener(@NotNull com.miratra.richtext.gui.ChangeListener listener) {
      listeners.add(listener);
    }

    @Override
    public void addRowsListener(@NotNull Task listener) {
      rowsListeners.add(listener);
    }

    @Override
    public void addSelectionListener(@NotNull ChangeListener2 listener) {
      selectionListeners.add(listener);
    }

    @Override
    @NotNull
    public List getRows() {
      return rows;
    }

    @Override
    @NotNull
    public List getSelectedRows() {
      final List<CommitRow> selected = new ArrayList<CommitRow>();
      if (control != null && !control.isDisposed()) {
        for (TableItem item : control.getSelection()) {
          // Each item's data is the CommitRow set in fill, which the cast relies on.
          selected.add((CommitRow)item.getData());
        }
      }
      return selected;
    }

    @Override
    public void redraw() {
      if (control == null || control.isDisposed()) {
        return;
      }
      for (TableItem item : control.getItems()) {
        final CommitRow row = (CommitRow)item.getData();
        // Without a holder every row looks normal; with one, rows it does not select turn dark
        // gray and rows it marks as rebase commits use the bold font, so a selected rebase commit
        // is bold in the default color.
        final boolean candidate = selectionHolder == null || selectionHolder.isSelected(row);
        final boolean moved = selectionHolder != null && selectionHolder.isRebaseCommit(row);
        item.setForeground(candidate ? null : control.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
        item.setFont(moved ? boldFont : null);
      }
      control.redraw();
    }
  }
}

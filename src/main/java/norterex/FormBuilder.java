/*
 * Installs a custom SWT Layout, Grid, on a composite and records column and row definitions as
 * Line objects; a control is placed by storing a Cell as its layout data. Most public methods are
 * aliases that append one kind of line or place a control, so calls only fix geometry and the
 * composite measures later. On each computeSize or layout call, Grid collects the children that
 * carry a Cell, sizes each line from single-span controls, widens lines for spanning controls, and
 * then hands leftover or missing space to growing lines. Columns are measured before rows because
 * a row's height depends on the widths its controls receive.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.ControlSizes;

/**
 * Lays out the children of a composite in a grid of rows and columns. Rows and columns are declared as
 * preferred-size, filling (they take the extra space) or gap lines; controls are placed at
 * (row, column) and may span lines. A line that holds no control is a gap.
 */
public final class FormBuilder {
    /**
     * Sizes in pixels. GAP is the default gap and also the size of an empty preferred line or of a
     * line beyond those declared; MARGIN and DIALOG_MARGIN are the two outer margin choices.
     */
    private static final int GAP = 5;
    private static final int SMALL_GAP = 2;
    private static final int LARGE_GAP = 12;
    private static final int WIDE_GAP = 20;
    private static final int INDENT = 16;
    private static final int MARGIN = 5;
    private static final int DIALOG_MARGIN = 10;

    /**
     * Line kinds. PREF takes the largest single-span control in it, FILL is 0 when empty and takes
     * leftover space, SPACE is its own size when empty but widens to a control placed in it, and
     * FIXED always keeps its size.
     */
    private static final int PREF = 0;
    private static final int FILL = 1;
    private static final int SPACE = 2;
    private static final int FIXED = 3;

    /**
     * The composite whose layout is replaced by Grid; build and pack act on it.
     */
    private final Composite panel;
    /**
     * Read by Grid at every layout, so lines added after the constructor still count; a line's
     * index is its position in the list.
     */
    private final List<Line> columns = new ArrayList<>();
    private final List<Line> rows = new ArrayList<>();
    /**
     * Applied on both sides: the computed size adds twice marginWidth and twice marginHeight.
     */
    private int marginWidth;
    private int marginHeight;
    /**
     * Added once between neighbouring lines, never at the edges; it starts at 0.
     */
    private int spacing;

    public FormBuilder(@NotNull Composite panel) {
        this(panel, false);
    }

    public FormBuilder(@NotNull Composite panel, boolean dialogMargins) {
        this.panel = panel;
        // dialogMargins picks 10 pixels instead of 5 on every side.
        marginWidth = marginHeight = dialogMargins ? DIALOG_MARGIN : MARGIN;
        // Grid is an inner class, so it reads this builder's lines, margins and spacing live at
        // each layout rather than copying them now.
        panel.setLayout(new Grid());
    }

    // Places the label, text field and browse button of a directory chooser in one row of their composite.
    public static void layoutChooser(@NotNull DirectoryField chooser) {
        // Columns 0 to 4 are label, gap, filling field, gap and button. add(field, 0, 0) puts the
        // label in column 0 and the field in column 2, and the button goes to column 4. The
        // builder replaces the layout of the field's parent, with no margins so the row fits its
        // surroundings.
        final InputField field = chooser.getField();
        final FormBuilder builder = new FormBuilder(field.getControl().getParent());
        builder.noMargins();
        builder.addColumn();
        builder.addGapColumn();
        builder.addFillColumn();
        builder.addGapColumn();
        builder.addColumn();
        builder.addRow();
        builder.add(field, 0, 0);
        builder.add(chooser.getButton(), 0, 4);
    }

    // --- margins and spacing

    public void noMargins() {
        marginWidth = marginHeight = 0;
    }

    /**
     * Unlike setDefaultMargins, this also resets spacing to 0.
     */
    public void setDefaults() {
        marginWidth = marginHeight = MARGIN;
        spacing = 0;
    }

    public void setDefaultMargins() {
        marginWidth = marginHeight = MARGIN;
    }

    public void setMargins() {
        // Uses the wider DIALOG_MARGIN, 10 pixels.
        marginWidth = marginHeight = DIALOG_MARGIN;
    }

    public void margins() {
        marginWidth = marginHeight = MARGIN;
    }

    public void setDefaultSpacing() {
        // setDefaultSpacing and setSpacing() both set SMALL_GAP, 2 pixels.
        spacing = SMALL_GAP;
    }

    public void setSpacing() {
        spacing = SMALL_GAP;
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    // --- columns

    public void addColumn() {
        // The size 0 of a PREF line is not read; its width comes from its controls, or GAP when it
        // has none.
        columns.add(new Line(PREF, 0));
    }

    public void addColumn(int width) {
        // A FIXED width overrides every control, so a wider control in this column is given only
        // this width.
        columns.add(new Line(FIXED, width));
    }

    public void addColumn(int sharedIndex, @NotNull SettingsLayout layout) {
        // After measuring, this column reports its width to the SettingsLayout through
        // updateLabelWidth and then uses whatever getLabelWidth returns.
        columns.add(new Line(PREF, 0, layout));
    }

    public void addLabelColumn() {
        addColumn();
    }

    public void addLabelColumn(int sharedIndex, @NotNull SettingsLayout layout) {
        addColumn(sharedIndex, layout);
    }

    public void setLayout(int sharedIndex, @NotNull SettingsLayout layout) {
        // Appends a shared-width column, exactly like addLabelColumn.
        addColumn(sharedIndex, layout);
    }

    public void addPrefColumn() {
        addColumn();
    }

    public void addDefaultColumn() {
        addColumn();
    }

    public void addFillColumn() {
        // The filling column takes the extra width; while any FILL column exists, the grab flags
        // of controls do not decide growth.
        columns.add(new Line(FILL, 0));
    }

    public void addGrowingColumn() {
        addFillColumn();
    }

    public void addFieldColumn() {
        addFillColumn();
    }

    public void singleColumn() {
        addFillColumn();
    }

    public void fillWidth() {
        addFillColumn();
    }

    public void fillHorizontal() {
        addFillColumn();
    }

    public void addGapColumn() {
        // A SPACE column of GAP width; if a control is placed in it, it widens to that control.
        columns.add(new Line(SPACE, GAP));
    }

    public void addColumnGap() {
        addGapColumn();
    }

    public void addColumnGap(int width) {
        columns.add(new Line(SPACE, width));
    }

    public void addWideColumnGap() {
        columns.add(new Line(SPACE, WIDE_GAP));
    }

    public void addIndentColumn() {
        columns.add(new Line(SPACE, INDENT));
    }

    public void setWidth(int width) {
        addColumn(width);
    }

    public void begin() {
        // These alias methods each append one column of the kind made by the method they call,
        // whatever their names suggest.
        addColumn();
    }

    public void top() {
        addColumn();
    }

    public void middle() {
        addFillColumn();
    }

    public void start() {
        addColumn();
    }

    public void startForm() {
        addColumn();
    }

    public void beginForm() {
        addColumn();
    }

    public void beginLayout() {
        addColumn();
    }

    public void startLayout() {
        // startLayout and setupGrid append an INDENT-wide gap column, not a preferred one.
        addIndentColumn();
    }

    public void startDialogLayout() {
        addColumn();
    }

    public void startGroup() {
        addGapColumn();
    }

    public void beginGroup() {
        addGapColumn();
    }

    public void startRow() {
        addFillColumn();
    }

    public void setupGrid() {
        addIndentColumn();
    }

    public void setupColumns() {
        addFillColumn();
    }

    public void initLayout() {
        addGapColumn();
    }

    public void startContent() {
        addFillColumn();
    }

    public void columns() {
        addFillColumn();
    }

    public void spacer() {
        addFillColumn();
    }

    public void addSpacer() {
        addGapColumn();
    }

    // Adds a label column and returns its index.
    public int getMaxLabelWidth() {
        // Despite its name it measures nothing: it appends a preferred column and returns that
        // column's index.
        addColumn();
        return columns.size() - 1;
    }

    public int getLastColumn() {
        // Returns -1 while no column has been added.
        return columns.size() - 1;
    }

    // --- rows

    public int addRow() {
        // Returns the new row's index, to pass as the row argument of add.
        rows.add(new Line(PREF, 0));
        return rows.size() - 1;
    }

    public int addFillRow() {
        // A filling row takes the extra height, and single-span controls in it fill vertically by
        // default.
        rows.add(new Line(FILL, 0));
        return rows.size() - 1;
    }

    public void addGrowingRow() {
        addFillRow();
    }

    public void fillVertical() {
        addFillRow();
    }

    public void rows() {
        addFillRow();
    }

    public void addDefaultRow() {
        addRow();
    }

    public void addPrefRow() {
        addRow();
    }

    public void newRow() {
        addRow();
    }

    public void newLine() {
        addRow();
    }

    public void nextRow() {
        addRow();
    }

    public void alignTop() {
        addRow();
    }

    public void endGroup() {
        // endGroup appends a filling row, not a gap.
        addFillRow();
    }

    public void finish() {
        // finish only appends a row; the layout is run by build or pack.
        addRow();
    }

    public void addGapRow() {
        rows.add(new Line(SPACE, GAP));
    }

    public void addGap() {
        addGapRow();
    }

    public void gap() {
        addGapRow();
    }

    public void setGap() {
        addGapRow();
    }

    public void addRowGap() {
        addGapRow();
    }

    public void addRowGap(int height) {
        rows.add(new Line(SPACE, height));
    }

    public void addSpacing() {
        addGapRow();
    }

    public void endRow() {
        // endRow, startSection and endSection append GAP-high rows.
        addGapRow();
    }

    public void startSection() {
        addGapRow();
    }

    public void endSection() {
        addGapRow();
    }

    public void addSmallGapRow() {
        rows.add(new Line(SPACE, SMALL_GAP));
    }

    public void addSmallGap() {
        addSmallGapRow();
    }

    public void addSmallRowGap() {
        addSmallGapRow();
    }

    public void spacerRight() {
        // spacerRight and setIndent append SMALL_GAP rows.
        addSmallGapRow();
    }

    public void setIndent() {
        addSmallGapRow();
    }

    public void addLargeGapRow() {
        rows.add(new Line(SPACE, LARGE_GAP));
    }

    public void addLargeGap() {
        addLargeGapRow();
    }

    public void spacerLeft() {
        // spacerLeft, end and addSeparator append LARGE_GAP rows.
        addLargeGapRow();
    }

    public void end() {
        addLargeGapRow();
    }

    public void addSeparator() {
        addLargeGapRow();
    }

    // The following add a row and return its index, for placing a control in it.

    public int nextColumn() {
        // Despite column-like names, each of these appends a preferred row: on a builder with two
        // rows, nextColumn() returns 2.
        return addRow();
    }

    public int currentColumn() {
        return addRow();
    }

    public int currentRow() {
        return addRow();
    }

    public int getColumn() {
        return addRow();
    }

    public int getLabelColumn() {
        return addRow();
    }

    public int getFieldColumn() {
        return addRow();
    }

    public int labelColumn() {
        return addRow();
    }

    public int fieldColumn() {
        return addRow();
    }

    public int getIndent() {
        return addRow();
    }

    public int getLeft() {
        return addRow();
    }

    public int getRight() {
        return addRow();
    }

    public int getLastRow() {
        // Returns -1 while no row has been added.
        return rows.size() - 1;
    }

    // --- placing controls

    public void add(@NotNull Control control, int row, int column) {
        // Without flags the control fills its columns' width, and fills its rows' height only
        // where one of them grows.
        put(control, row, column, 1, 1, null);
    }

    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        put(control, row, column, rowSpan, columnSpan, null);
    }

    public void add(@NotNull Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        // The flags are stored in this order and read by index: fill horizontal, fill vertical,
        // grab horizontal, grab vertical.
        put(control, row, column, 1, 1, new boolean[]{fillHorizontal, fillVertical, grabHorizontal, grabVertical});
    }

    public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        put(control, row, column, rowSpan, columnSpan, new boolean[]{fillHorizontal, fillVertical, grabHorizontal, grabVertical});
    }

    // A labelled field: its label goes to the column, its control two columns further (after the gap column).
    public void add(@NotNull InputField field, int row, int column) {
        add(field, row, column, 1, 1);
    }

    public void add(@NotNull InputField field, int row, int column, int rowSpan, int columnSpan) {
        // The label takes one cell at column and the control goes to column + 2, so column + 1 is
        // expected to be a gap column. The spans apply only to the control, and with no label
        // control columns column and column + 1 stay empty.
        final Control label = field.getLabelControl();
        if (label != null) {
            put(label, row, column, 1, 1, null);
        }
        put(field.getControl(), row, column + 2, rowSpan, columnSpan, null);
    }

    public void addField(@NotNull InputField field, int row, int column) {
        add(field, row, column);
    }

    public void place(@NotNull InputField field, int row, int column) {
        add(field, row, column);
    }

    public void place(@NotNull Control control, int row, int column) {
        add(control, row, column);
    }

    public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void placeSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void placeAligned(@NotNull Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void addRow(@NotNull Control control, int row, int column) {
        add(control, row, column);
    }

    public void addRow(@NotNull Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void addControl(@NotNull Control control, int row, int column) {
        add(control, row, column);
    }

    public void addControl(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void addControl(@NotNull Control control, int row, int column, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void addSpanned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void addSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
        add(control, row, column, rowSpan, columnSpan);
    }

    public void addSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    public void addAligned(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal, boolean fillVertical, boolean grabHorizontal, boolean grabVertical) {
        add(control, row, column, rowSpan, columnSpan, fillHorizontal, fillVertical, grabHorizontal, grabVertical);
    }

    // --- finishing

    public void build() {
        // layout(true) makes Grid recompute all sizes with flushed caches.
        panel.layout(true);
    }

    public void pack() {
        // pack(true) resizes the panel to the size Grid.computeSize reports.
        panel.pack(true);
    }

    private void put(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, @Nullable boolean[] flags) {
        // Spans below 1 are raised to 1, so every cell covers at least one line. Setting the data
        // again replaces the old Cell, so placing a control twice keeps only the last position.
        control.setLayoutData(new Cell(row, column, Math.max(1, rowSpan), Math.max(1, columnSpan), flags));
    }

    /**
     * One column or row definition: kind is one of PREF, FILL, SPACE or FIXED; size is read only
     * for SPACE and FIXED; shared is set only by the SettingsLayout column methods.
     */
    private static final class Line {
        final int kind;
        final int size;
        final SettingsLayout shared;

        Line(int kind, int size) {
            this(kind, size, null);
        }

        Line(int kind, int size, @Nullable SettingsLayout shared) {
            this.kind = kind;
            this.size = size;
            this.shared = shared;
        }
    }

    /**
     * Position and span of one control in line indices, plus the optional four flags in the order
     * of the add parameters.
     */
    private static final class Cell {
        final int row;
        final int column;
        final int rowSpan;
        final int columnSpan;
        final boolean[] flags;

        Cell(int row, int column, int rowSpan, int columnSpan, @Nullable boolean[] flags) {
            this.row = row;
            this.column = column;
            this.rowSpan = rowSpan;
            this.columnSpan = columnSpan;
            this.flags = flags;
        }

        boolean fillHorizontal() {
            // Null flags count as filling horizontally.
            return flags == null || flags[0];
        }
    }

    /**
     * Parallel arrays, rebuilt by collect at each call: controls placed by this builder, their
     * Cells, and their preferred sizes with no hints.
     */
    private final class Grid extends Layout {
        private Control[] controls;
        private Cell[] cells;
        private Point[] sizes;

        @Override
        protected Point computeSize(Composite composite, int widthHint, int heightHint, boolean flushCache) {
            collect(composite, flushCache);
            // Margins are taken off the hints first; SWT.DEFAULT stays unconstrained, and then
            // columnWidths skips distribution and returns only preferred widths.
            int[] widths = columnWidths(widthHint == SWT.DEFAULT ? SWT.DEFAULT : widthHint - 2 * marginWidth);
            // Row heights need the column widths because each control's height is measured at the
            // width it will get.
            int[] heights = rowHeights(widths, heightHint == SWT.DEFAULT ? SWT.DEFAULT : heightHint - 2 * marginHeight, flushCache);
            // A given hint is returned as is; otherwise the size is lines plus spacing plus both
            // margins, e.g. columns 40 and 100 with spacing 2 and margin 5 give 40 + 100 + 2 + 10
            // = 152.
            int width = widthHint != SWT.DEFAULT ? widthHint : total(widths) + 2 * marginWidth;
            int height = heightHint != SWT.DEFAULT ? heightHint : total(heights) + 2 * marginHeight;
            return new Point(width, height);
        }

        @Override
        protected void layout(Composite composite, boolean flushCache) {
            collect(composite, flushCache);
            Rectangle area = composite.getClientArea();
            // Clamped at 0 so margins wider than the client area do not make the available space
            // negative; growing lines may then shrink to 0.
            int[] widths = columnWidths(Math.max(0, area.width - 2 * marginWidth));
            int[] heights = rowHeights(widths, Math.max(0, area.height - 2 * marginHeight), flushCache);
            // Used only to choose the default vertical fill of controls that have no flags.
            boolean[] growingRows = growing(rows, heights.length, false);
            for (int i = 0; i < controls.length; i++) {
                Cell cell = cells[i];
                // offset sums every earlier line plus one spacing per line.
                int x = area.x + marginWidth + offset(widths, cell.column);
                int y = area.y + marginHeight + offset(heights, cell.row);
                int width = span(widths, cell.column, cell.columnSpan);
                int height = span(heights, cell.row, cell.rowSpan);
                // Explicit flags decide vertical fill; otherwise the control fills when any row it
                // spans grows.
                boolean fillVertical = cell.flags != null ? cell.flags[1] : spansGrowing(growingRows, cell.row, cell.rowSpan);
                // A non-filling control is measured at its preferred width capped by the cell, so
                // within the cell it keeps its cached size.
                Point size = cellSize(i, cell.fillHorizontal() ? width : Math.min(width, sizes[i].x), flushCache);
                int controlWidth = cell.fillHorizontal() ? width : Math.min(width, size.x);
                int controlHeight = fillVertical ? height : Math.min(height, size.y);
                // The control is centred vertically and kept at the left: a cell 30 high with a
                // control 20 high gives y + 5.
                controls[i].setBounds(x, y + (height - controlHeight) / 2, controlWidth, controlHeight);
            }
        }

        private void collect(Composite composite, boolean flushCache) {
            List<Control> found = new ArrayList<>();
            // Only children whose layout data is a Cell are laid out; other children keep their
            // bounds.
            for (Control child : composite.getChildren()) {
                if (child.getLayoutData() instanceof Cell) {
                    found.add(child);
                }
            }
            controls = found.toArray(new Control[0]);
            cells = new Cell[controls.length];
            sizes = new Point[controls.length];
            for (int i = 0; i < controls.length; i++) {
                cells[i] = (Cell) controls[i].getLayoutData();
                sizes[i] = ControlSizes.computeSize(controls[i], SWT.DEFAULT, SWT.DEFAULT, flushCache);
            }
        }

        private Point cellSize(int index, int width, boolean flushCache) {
            // Reuses the cached preferred size when the width equals it, to avoid measuring again.
            if (width == sizes[index].x) {
                return sizes[index];
            }
            return ControlSizes.computeSize(controls[index], width, SWT.DEFAULT, flushCache);
        }

        private int[] columnWidths(int available) {
            int count = columns.size();
            // The count covers declared columns and every column a cell reaches, so a cell beyond
            // the declared columns still gets a column, GAP wide when empty.
            for (Cell cell : cells) {
                count = Math.max(count, cell.column + cell.columnSpan);
            }
            int[] preferred = new int[cells.length];
            for (int i = 0; i < cells.length; i++) {
                preferred[i] = sizes[i].x;
            }
            int[] widths = measure(columns, count, preferred, true);
            // Shared columns are adjusted after measuring but before distribution, so the shared
            // width is the base that any extra space is added to.
            for (int i = 0; i < Math.min(count, columns.size()); i++) {
                Line line = columns.get(i);
                if (line.shared != null) {
                    line.shared.updateLabelWidth(widths[i]);
                    widths[i] = line.shared.getLabelWidth();
                }
            }
            // Extra space goes only to growing columns; without any, it is left unused on the
            // right.
            distribute(widths, growing(columns, count, true), available);
            return widths;
        }

        private int[] rowHeights(int[] widths, int available, boolean flushCache) {
            int count = rows.size();
            for (Cell cell : cells) {
                count = Math.max(count, cell.row + cell.rowSpan);
            }
            int[] preferred = new int[cells.length];
            for (int i = 0; i < cells.length; i++) {
                // Each control is measured at the width its cell will give it, filling width or
                // capped preferred width, so its height fits that width.
                int width = span(widths, cells[i].column, cells[i].columnSpan);
                preferred[i] = cellSize(i, cells[i].fillHorizontal() ? width : Math.min(width, sizes[i].x), flushCache).y;
            }
            int[] heights = measure(rows, count, preferred, false);
            distribute(heights, growing(rows, count, false), available);
            return heights;
        }

        private int[] measure(List<Line> lines, int count, int[] preferred, boolean horizontal) {
            int[] result = new int[count];
            boolean[] used = new boolean[count];
            // First pass: only single-span cells set line sizes, each line taking the largest
            // preferred size among them.
            for (int i = 0; i < cells.length; i++) {
                int start = horizontal ? cells[i].column : cells[i].row;
                int length = horizontal ? cells[i].columnSpan : cells[i].rowSpan;
                if (length == 1) {
                    used[start] = true;
                    result[start] = Math.max(result[start], preferred[i]);
                }
            }
            // FIXED lines always keep their size, even when a control is larger. Unused lines take
            // their defaults: SPACE its size, FILL 0, and PREF or undeclared lines GAP.
            for (int j = 0; j < count; j++) {
                Line line = j < lines.size() ? lines.get(j) : null;
                if (line != null && line.kind == FIXED) {
                    result[j] = line.size;
                } else if (!used[j]) {
                    result[j] = line == null ? GAP : line.kind == SPACE ? line.size : line.kind == FILL ? 0 : GAP;
                }
            }
            // Spanning controls are widened into growing lines, the same lines that later take
            // extra space.
            boolean[] growing = growing(lines, count, horizontal);
            for (int i = 0; i < cells.length; i++) {
                int start = horizontal ? cells[i].column : cells[i].row;
                int length = horizontal ? cells[i].columnSpan : cells[i].rowSpan;
                if (length == 1) {
                    continue;
                }
                // Shortfall of a spanning control against its span, spacing included; a span
                // already large enough is left alone.
                int missing = preferred[i] - span(result, start, length);
                if (missing <= 0) {
                    continue;
                }
                int targets = 0;
                for (int j = start; j < start + length; j++) {
                    if (growing[j]) {
                        targets++;
                    }
                }
                // With no growing line in the span, the last line takes the whole shortfall.
                if (targets == 0) {
                    result[start + length - 1] += missing;
                    continue;
                }
                // The shortfall is split evenly, with the remainder going to later lines: 7 over
                // three growing lines gives 7/3 = 2, then 5/2 = 2, then 3. Cells are handled in
                // order, so later spanning cells see the widening done for earlier ones.
                for (int j = start; j < start + length; j++) {
                    if (growing[j]) {
                        int part = missing / targets--;
                        result[j] += part;
                        missing -= part;
                    }
                }
            }
            return result;
        }

        // Filling lines take the extra space; without any, the lines of controls that grab it do.
        private boolean[] growing(List<Line> lines, int count, boolean horizontal) {
            boolean[] result = new boolean[count];
            boolean any = false;
            // FILL lines win outright; if any exists, the grab flags of controls are ignored.
            for (int j = 0; j < Math.min(count, lines.size()); j++) {
                result[j] = lines.get(j).kind == FILL;
                any |= result[j];
            }
            if (any) {
                return result;
            }
            // Otherwise every line under a control that grabs in this direction grows (flag index
            // 2 for columns, 3 for rows).
            for (Cell cell : cells) {
                if (cell.flags != null && cell.flags[horizontal ? 2 : 3]) {
                    int start = horizontal ? cell.column : cell.row;
                    int length = horizontal ? cell.columnSpan : cell.rowSpan;
                    for (int j = start; j < start + length; j++) {
                        result[j] = true;
                    }
                }
            }
            return result;
        }

        private void distribute(int[] sizes, boolean[] growing, int available) {
            // SWT.DEFAULT means unconstrained, so lines keep their preferred sizes.
            if (available == SWT.DEFAULT) {
                return;
            }
            // total includes the spacing, so extra is the real leftover and may be negative, in
            // which case growing lines shrink.
            int extra = available - total(sizes);
            int targets = 0;
            for (boolean grow : growing) {
                if (grow) {
                    targets++;
                }
            }
            // Split evenly with the remainder carried on, e.g. 10 over three lines gives 3, 3, 4.
            // Sizes are clamped at 0 and only the applied change is subtracted, so for sizes 5 and
            // 50 with extra -20 the first drops to 0 (-5) and the second takes -15, ending at 35.
            for (int j = 0; j < sizes.length && targets > 0; j++) {
                if (growing[j]) {
                    int part = extra / targets--;
                    int size = Math.max(0, sizes[j] + part);
                    extra -= size - sizes[j];
                    sizes[j] = size;
                }
            }
        }

        /**
         * True when any line in the span grows.
         */
        private boolean spansGrowing(boolean[] growing, int start, int length) {
            for (int j = start; j < start + length; j++) {
                if (growing[j]) {
                    return true;
                }
            }
            return false;
        }

        private int total(int[] sizes) {
            return span(sizes, 0, sizes.length);
        }

        private int offset(int[] sizes, int index) {
            int result = 0;
            // Sum of every earlier line plus one spacing after each: index 2 with sizes 40 and 100
            // and spacing 2 gives 144.
            for (int j = 0; j < index; j++) {
                result += sizes[j] + spacing;
            }
            return result;
        }

        private int span(int[] sizes, int start, int length) {
            if (length <= 0) {
                return 0;
            }
            int result = 0;
            for (int j = start; j < start + length; j++) {
                result += sizes[j];
            }
            // Lines plus spacing between them only: 40 and 100 with spacing 2 give 142. A length
            // of 0 or less gives 0.
            return result + spacing * (length - 1);
        }
    }
}

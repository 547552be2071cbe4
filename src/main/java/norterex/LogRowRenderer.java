/*
 * Owner-draws the "Message" table column: each RowStyle row is measured and painted as a commit
 * graph followed by its message text, with a TextRenderer laying out the text, serving tooltips
 * and hit-testing. install must be called before painting, since it creates the RowCache that
 * paintRow checks and records the SelectionSource used by canUseDrawCache and buildRowItem.
 * paintRow stores the row height that hitTestRow divides by, so hit tests return null until a row
 * has been painted. Changing the color scheme invalidates the cache and notifies listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.miratra.richtext.gui.CellDrawing;
import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.richtext.gui.StyledTextProvider;
import com.miratra.richtext.gui.TextRenderer;
import com.miratra.richtext.gui.ToolTipProvider;
import com.miratra.richtext.gui.ChangeListener;
import com.miratra.richtext.gui.ListenerList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

final public class LogRowRenderer extends OwnerDrawColumn implements StyledTextProvider, ToolTipProvider, CommitListController {
    private static final Logger2 log = LoggerFactory.getLogger("sc.loggraph.column");
    /**
     * The camelCase key is read with the hyphenated key's value as its default, and the hyphenated
     * key in turn defaults to false.
     */
    private static final boolean invertGraphForSelectedLines =
            Settings.getBoolean("log.invertGraphForSelectedLines",
                    Settings.getBoolean("log.invert-graph-for-selected-lines", false));
    /**
     * Same lookup pattern, defaulting to true; when false, canUseDrawCache never allows the cache.
     */
    private static final boolean useDrawCache =
            Settings.getBoolean("log.useDrawCache",
                    Settings.getBoolean("log.use-draw-cache", true));
    /**
     * Vertical pixels added to the font height when sizing a row.
     */
    public static final int rowPadding = Platform.isCompactPlatform() ? 2 : 3;

    private final GraphModel graphModel;
    private final GraphStyle graphStyle;
    private final MessageWriter messageWriter;
    private final ListenerList listeners = new ListenerList();
    private final TextRenderer tooltipHelper;
    /**
     * Last painted row height in pixels, also the width of one graph lane cell in hitTestRow; zero
     * until the first paint.
     */
    private int rowHeight;
    /**
     * Passed to every graph measure and paint call; changed through setInvertGraph.
     */
    private boolean invertGraph = true;
    private ColorScheme colorScheme;

    private SelectionSource table;
    /**
     * Created by install and invalidated on color scheme changes; null before install.
     */
    RowCache drawCache;

    /**
     * Registers a TableRefreshAction on the given source; static, so it needs no renderer
     * instance.
     */
    public static void installRefresher(final SelectionSource table) {
        table.addAction(new TableRefreshAction(table));
    }

    public LogRowRenderer(GraphModel graphModel,
                          ColorScheme colorScheme,
                          GraphStyle graphStyle,
                          MessageWriter messageWriter) {
        super("Message");
        if (graphModel == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (colorScheme == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if (graphStyle == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if (messageWriter == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            this.graphModel = graphModel;
            this.colorScheme = colorScheme;
            this.graphStyle = graphStyle;
            this.messageWriter = messageWriter;
            // The helper receives this renderer as its text and tooltip provider.
            this.tooltipHelper = new TextRenderer(this);
        }
    }

    public void writeRow(RowStyle style, boolean renderSelection, StyledTextBuilder renderer) {
        if (style == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (renderer == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            String text = style.getText();
            this.messageWriter.writeText(text, renderer);
        }
    }

    /**
     * Width is graph width plus a five-pixel gap plus the laid-out text width; height is the
     * larger of the proposed height and font height plus rowPadding. For example, a 15-pixel font
     * with padding 3 and a proposed height of 16 gives 18.
     */
    protected void measureRow(Event event, RowStyle rowStyle) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (rowStyle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            GraphItem graphItem = rowStyle.getGraphItem();
            GC gc = event.gc;
            // The cache is passed only when canUseDrawCache allows it; otherwise the graph is
            // measured with a null cache.
            RowCache drawCache = this.canUseDrawCache(event) ? this.drawCache : null;
            int fontHeight = gc.getFontMetrics().getHeight();
            int rowHeight = Math.max(event.height, fontHeight + rowPadding);
            int graphWidth = graphItem.measure(rowHeight, this.invertGraph, gc, this.graphModel, drawCache);
            graphWidth += 5;
            graphWidth += this.tooltipHelper.layoutText(rowStyle, graphWidth, event).x;
            event.width = graphWidth;
            event.height = rowHeight;
        }
    }

    protected void paintRow(Event event, RowStyle rowStyle) {
        if (event == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (rowStyle == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Checks that install has already created the cache.
            Assertions.notNull(this.drawCache);
            Table table = (Table) event.widget;
            GC gc = event.gc;
            // On platforms flagged by needsClipReset the current clipping is set again on the GC
            // before drawing.
            if (Platform.needsClipReset()) {
                gc.setClipping(gc.getClipping());
            }

            if (log.isDebugEnabled()) {
                log.debug("Paint size=(" + event.width + "x" + event.height + ") for " + rowStyle.getText());
            }

            GraphItem graphItem = rowStyle.getGraphItem();
            // Saved for hitTestRow, which converts a mouse x into a lane index with it.
            this.rowHeight = event.height;
            int offsetX = event.x;
            int offsetY = event.y;
            // Bit 2 of the detail mask is SWT.SELECTED, so this is true for selected rows.
            boolean selected = (event.detail & 2) != 0;
            RowCache drawCache = this.canUseDrawCache(event) ? this.drawCache : null;
            PaintContext context = new PaintContext(offsetX, offsetY, selected, invertGraphForSelectedLines, table.getEnabled(), table.isFocusControl(), table.getForeground(), this.colorScheme, this.graphStyle);
            int graphWidth = graphItem.paint(this.rowHeight, this.invertGraph, gc, this.graphModel, context, drawCache);
            if (CellDrawing.needsListForeground(event)) {
                gc.setForeground(event.display.getSystemColor(SWT.COLOR_LIST_FOREGROUND));
            }

            // The text starts two pixels after the painted graph and is centred vertically:
            // rowHeight 18 with a 15-pixel font gives a one-pixel top offset.
            int textXOffset = offsetX + graphWidth + 2;
            int fontHeight = gc.getFontMetrics().getHeight();
            int textYOffset = offsetY + Math.max(0, (this.rowHeight - fontHeight) / 2);
            // The clip is the cell width minus the graph and gap, since textXOffset minus event.x
            // equals graphWidth plus 2; a 300-pixel cell with a 40-pixel graph leaves 258.
            int clipWidth = ((TableItem) event.item).getBounds(event.index).width;
            clipWidth -= textXOffset;
            clipWidth += event.x;
            this.tooltipHelper.draw(textXOffset, textYOffset, clipWidth, true, event);
        }
    }

    public String rowText(RowStyle rowStyle) {
        if (rowStyle == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            String text = rowStyle.getText();
            if (text == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return text;
            }
        }
    }

    /**
     * Each part of the graph at the given index appends its own text, with a blank line between
     * consecutive parts and none after the last.
     */
    public void writeParts(RowStyle style, int index, StyledTextBuilder renderer) {
        if (style == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (renderer == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            GraphItem item = style.getGraphItem();
            Iterator graphPartItemIterator = item.getParts(index).iterator();

            while (graphPartItemIterator.hasNext()) {
                GraphPartItem part = (GraphPartItem) graphPartItemIterator.next();
                part.appendText(renderer);
                if (graphPartItemIterator.hasNext()) {
                    renderer.append("\n\n");
                }
            }

        }
    }

    /**
     * The point's x is divided by rowHeight to pick a graph cell; with rowHeight 18, x = 40 hits
     * index 2. An up arrow resolves to the ref of the link's source lane, a down arrow to its
     * target lane's ref, and anything else falls back to the text helper's value at the point.
     */
    public Object hitTestRow(RowStyle rowStyle, Point point) {
        if (rowStyle == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (point == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            GraphItem graphItem = rowStyle.getGraphItem();
            // Nothing has been painted yet, so there is no cell width to divide by.
            if (this.rowHeight == 0) {
                return null;
            } else {
                int index = point.x / this.rowHeight;
                HitResult result = graphItem.hitTest(index);
                if (result != null) {
                    LaneLink link = (LaneLink) result.getLink();
                    LaneLabel label = (LaneLabel) result.getLabel();
                    if (label == LaneLabel.ARROW_UP) {
                        return link.getFrom().getLane().getRef();
                    }

                    if (label == LaneLabel.ARROW_DOWN) {
                        return link.getTo().getLane().getRef();
                    }
                }

                return this.tooltipHelper.getValueAt(rowStyle, point);
            }
        }
    }

    public ColorScheme getColorScheme() {
        ColorScheme scheme = this.colorScheme;
        if (scheme == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return scheme;
        }
    }

    /**
     * Only a different instance triggers work: cached drawings made with the old colors are
     * invalidated and listeners receive the new scheme.
     */
    public void setColorScheme(ColorScheme colorScheme) {
        if (colorScheme == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (this.colorScheme != colorScheme) {
            this.colorScheme = colorScheme;
            if (this.drawCache != null) {
                this.drawCache.invalidate();
            }

            this.listeners.fireChanged(colorScheme);
        }
    }

    public void addChangeListener(ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.listeners.addListener(listener);
        }
    }

    void setInvertGraph(boolean invertGraph) {
        this.invertGraph = invertGraph;
    }

    /**
     * Must run before paintRow; the listener registered for event type 12, which is SWT.Dispose,
     * is given this renderer.
     */
    public void install(SelectionSource table) {
        this.table = table;
        this.drawCache = new RowCache();
        table.getControl().addListener(12, new DrawCacheListener(this));
    }

    public void invalidateCache() {
        if (this.drawCache != null) {
            this.drawCache.invalidate();
        }

    }

    @Override
    public void invalidate() {
        invalidateCache();
    }

    @Override
    public void addListener(ChangeListener listener) {
        addChangeListener(listener);
    }

    /**
     * Reads the parts of the first row only; an empty list throws IndexOutOfBoundsException.
     */
    public List getRowParts(List<RowStyle> list, int i) {
        List parts = ((RowStyle) list.get(0)).getGraphItem().getParts(i);
        if (parts == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return parts;
        }
    }

    /**
     * An empty selection yields DragPayload.EMPTY; several rows yield only their message items; a
     * single row yields the source-built graph parts for index i followed by its message item,
     * with a drag image from the first item anchored at its left edge and half its height when one
     * is created.
     */
    public DragPayload buildRowItem(List<RowStyle> list, int i, RowPartSource rowGraphItemSource) {
        if (rowGraphItemSource == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            int n = list.size();
            if (n == 0) {
                DragPayload item = DragPayload.EMPTY;
                if (item != null) {
                    return item;
                }
            } else {
                List items = new ArrayList();
                DragPayload payLoad;
                if (n > 1) {
                    Iterator iterator = list.iterator();

                    while (iterator.hasNext()) {
                        RowStyle rowStyle = (RowStyle) iterator.next();
                        items.add(new RowMessageItem(rowStyle));
                    }

                    payLoad = DragPayload.of(items);
                    if (payLoad != null) {
                        return payLoad;
                    }
                } else {
                    RowStyle rowStyle = (RowStyle) list.get(0);
                    GraphItem graphItem = rowStyle.getGraphItem();
                    Table swtTable = this.table.getTable();
                    PaintTarget target = new PaintTarget(false, invertGraphForSelectedLines, swtTable.isEnabled(), swtTable.getForeground(), this.colorScheme);
                    List graphPartItems = graphItem.getParts(i);
                    items.addAll(rowGraphItemSource.build(graphPartItems));
                    items.add(new RowMessageItem(rowStyle));
                    Image image = ((GraphPartItem) items.get(0)).createImage(target, this.table.getControl().getDisplay());
                    if (image == null) {
                        payLoad = DragPayload.of(items);
                        if (payLoad != null) {
                            return payLoad;
                        }
                    } else {
                        // A 20-pixel-high image puts the drag hotspot at (0, 10).
                        int halfHeight = image.getBounds().height / 2;
                        payLoad = new DragPayload(items, image, 0, halfHeight);
                        if (payLoad != null) {
                            return payLoad;
                        }
                    }
                }
            }

            // Reached only if the chosen payload or EMPTY is null.
            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    /**
     * Caching is allowed only off compact platforms, with the setting on, when both the color
     * scheme and the table permit drawing, and only for rows that are not selected, focused or
     * hot, because those states change what is painted.
     */
    private boolean canUseDrawCache(Event event) {
        if (!Platform.isCompactPlatform() && useDrawCache && this.colorScheme.isDrawingEnabled() && this.table.isDrawingAllowed()) {
            int rowSelected = (SWT.SELECTED | SWT.FOCUSED | SWT.HOT);
            return (event.detail & rowSelected) == 0;
        } else {
            return false;
        }
    }

    /**
     * The Object-typed overrides below cast to RowStyle, so any other row type throws
     * ClassCastException, and forward to the typed methods above.
     */
    @Override
    public void fillPartText(Object o, int i, StyledTextBuilder styledTextBuilder) {
        this.writeParts((RowStyle) o, i, styledTextBuilder);
    }

    @Override
    protected void paintCell(Event event, Object o) {
        this.paintRow(event, (RowStyle) o);
    }

    @Override
    protected void measureCell(Event event, Object o) {
        this.measureRow(event, (RowStyle) o);
    }

    @Override
    public String getCellText(Object o) {
        return this.rowText((RowStyle) o);
    }

    @Override
    public Object hitTest(Object o, Point point) {
        return this.hitTestRow((RowStyle) o, point);
    }

    @Override
    public void fillText(Object o, boolean b, StyledTextBuilder styledTextBuilder) {
        this.writeRow((RowStyle) o, b, styledTextBuilder);
    }

}

/*
 * Renders tree rows from a ColumnProvider and routes item events to a CellPainter built over this
 * object. For each call, cell presentation and text come from the provider through a new
 * TreeNodeView of the table and node. Text is produced by rendering into a StyledTextImpl and
 * reading its plain text. The painter is attached to the table only when the provider has a column
 * model, and refreshLayout disposes it.
 */
package norterex;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

import com.miratra.richtext.gui.CellPainter;
import com.miratra.richtext.gui.CellPresentation;
import com.miratra.richtext.gui.CellStyler;
import com.miratra.richtext.gui.CellHandler;
import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.richtext.gui.StyledTextImpl;

/**
 * Adapts a {@link ColumnProvider} to tree cell rendering.
 *
 */
public final class RowDragHandler implements CellStyler, NodeView {
    private final CellPainter dragDropHandler;
    private final NodeTree table;
    private final ColumnProvider provider;

    public RowDragHandler(NodeTree table, ColumnProvider provider) {
        if(table == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(provider == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            this.table = table;
            this.provider = provider;
            // The painter is created for every instance, even when no column model is attached
            // below.
            this.dragDropHandler = new CellPainter(this);
            CellHandler columnModel = provider.getColumnModel();
            // Without a column model the painter is never attached, so nothing ties it to the
            // table.
            if(columnModel != null) {
                this.dragDropHandler.attach(table, columnModel);
            }

        }
    }

    /**
     * Only checks its arguments; selecting an item changes nothing here.
     */
    public void onItemSelected(TreeNode node, TreeItem item) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(item == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    public void onDragStart(TreeNode node, Event event) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.dragDropHandler.resizeItem(event, node);
        }
    }

    public void clearDragDetail(TreeNode node, Event event) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // -17 has every bit set except 16, so this clears just that one flag in event.detail
            // and keeps the rest.
            event.detail &= -17;
        }
    }

    public void handleDrop(TreeNode node, Event event) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.dragDropHandler.paint(event, node);
        }
    }

    public void refreshLayout(NodeTree tree) {
        if(tree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The tree argument is only checked; what gets disposed is the painter that every
            // other event method uses.
            this.dragDropHandler.dispose();
        }
    }

    public int measureWidth(GC gc, TreeNode node, Control control) {
        if(gc == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else if(control == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            // Only the horizontal part of the measured cell is returned; TreeTableView uses it in
            // getSortOrder.
            return this.dragDropHandler.measureCell(gc, node, control).x;
        }
    }

    public CellPresentation getPresentation(TreeNode node) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return this.getPresentationFor(this.provider, node);
        }
    }

    /**
     * selected is not passed to the provider, so a row renders the same whether it is selected or
     * not.
     */
    public void renderInto(TreeNode node, boolean selected, StyledTextBuilder builder) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(builder == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else {
            TreeNodeView view = new TreeNodeView(this.table, node);
            this.provider.render(node, view, builder);
        }
    }

    public String getText(TreeNode node, boolean selected) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // Renders into a throwaway builder and keeps only the plain text, dropping any
            // styling; null text becomes an IllegalStateException.
            StyledTextImpl styledText = new StyledTextImpl();
            this.renderInto(node, selected, styledText);
            String text = styledText.getText();
            if(text == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return text;
            }
        }
    }

    public boolean isRightToLeft() {
        return false;
    }

    private CellPresentation getPresentationFor(ColumnProvider columnProvider, TreeNode node) {
        if(columnProvider == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // A fresh TreeNodeView is made on every call; none is cached.
            TreeNodeView view = new TreeNodeView(this.table, node);
            return columnProvider.getPresentation(node, view);
        }
    }

    /**
     * These Object-typed entry points cast to TreeNode, so any other node type throws
     * ClassCastException.
     */
    public CellPresentation getCellStyle(Object node) {
        return this.getPresentation((TreeNode)node);
    }

    public void fillText(Object node, boolean selected, StyledTextBuilder builder) {
        this.renderInto((TreeNode)node, selected, builder);
    }
}

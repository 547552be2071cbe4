/*
 * Tree widget whose row text comes from a renderer made by createNode from the given factory.
 * create makes a hierarchical view and createFlat a flat one; otherwise both build it the same
 * way. The constructor installs an event handler that only sets each item's text. It also binds
 * CopyAction, which copies the selected rows as tab-indented text to the clipboard through
 * logMapSize. Batches turn redraw off and back on, and single-child chains are expanded as items
 * are created.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TreeItem;

import com.miratra.richtext.gui.KeyStroke;
import com.miratra.richtext.gui.WidgetUtils;

public final class TreeTableView extends NodeTree {
    private final NodeView renderer;

    public static TreeTableView create(Composite parent, boolean multiSelect, Point size, NodeFactory factory) {
        if(parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(size == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(factory == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            TreeTableView view = new TreeTableView(parent, multiSelect, true, size, factory);
            if(view == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return view;
            }
        }
    }

    public static TreeTableView createFlat(Composite parent, boolean multiSelect, Point size,
                                          NodeFactory factory) {
        if(parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(size == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        } else if(factory == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else {
            TreeTableView view = new TreeTableView(parent, multiSelect, false, size, factory);
            if(view == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return view;
            }
        }
    }

    private TreeTableView(Composite parent, boolean multiSelect, boolean hierarchical, Point size,
                          NodeFactory factory) {
        super(parent, multiSelect, false, hierarchical, size);
        if(parent == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(size == null) {
            throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
        } else if(factory == null) {
            throw new IllegalArgumentException("Argument 4 for @NotNull parameter must not be null");
        } else {
            // renderer is set before the event handler and the copy action are installed, because
            // both read it.
            this.renderer = this.createNode(factory);
            this.setEventHandler(new NodeEventHandler() {
                // Measure, erase and paint do nothing; only updateItem supplies content, as
                // unselected text from the renderer.
                public void measureItem(TreeNode node, Event event) {
                }

                public void eraseItem(TreeNode node, Event event) {
                }

                public void paintItem(TreeNode node, Event event) {
                }

                public void updateItem(TreeNode node, TreeItem item) {
                    item.setText(renderer.getText(node, false));
                }
            });
            // Binds CopyAction to the key stroke made from SWT.MOD1 and 67; executing it runs
            // logMapSize.
            this.bindMenu(new CopyAction(this), KeyStroke.of(SWT.MOD1, 67));
        }
    }

    @Override
    protected Integer getSortOrder(TreeNode node) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // A GC is made per call and disposed in finally, even when measuring throws; the value
            // returned as sort order is the renderer's measured width.
            GC gc = new GC(this.tree);
            Integer width;
            try {
                width = this.renderer.measureWidth(gc, node, this.tree);
            } finally {
                gc.dispose();
            }

            return width;
        }
    }

    @Override
    protected void onBatchStart() {
        // Redraw stays off from onBatchStart until onBatchEnd, so the tree is not repainted
        // between them; the two calls must be paired.
        this.setRedraw(false);
    }

    @Override
    protected void onBatchEnd() {
        this.setRedraw(true);
    }

    @Override
    public void fillMenu(Menu menu) {
        this.tree.setMenu(menu);
    }

    @Override
    protected void notifyItemCreated(TreeNode node, TreeItem item) {
        if(node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if(item == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            super.notifyItemCreated(node, item);
            // The walk below starts only in expandable trees, and only for nodes with exactly one
            // child.
            if(!this.expandable || node.getChildCount() != 1) {
                return;
            }

            TreeNode child;
            // Walks down from the first child while each node has exactly one child, expanding and
            // announcing each one. The first node with zero or several children ends the walk and
            // is not expanded. Example: A to B to C, where C has two children, expands B and then
            // stops at C.
            for(child = node.getChild(0); child.getChildCount() == 1; child = child.getChild(0)) {
                this.setExpandedState(child, true);
                this.fireNodeCreated(child);
            }
        }
    }

    final void logMapSize() {
        List nodes = this.getSelectedNodes();
        // With nothing selected, the clipboard is left untouched.
        if(nodes.isEmpty()) {
            return;
        }

        String indent = "\t";
        StringBuilder builder = new StringBuilder();
        int minDepth = Integer.MAX_VALUE;

        TreeNode node;
        // This first pass finds the smallest depth among the selected nodes, so the shallowest
        // rows get no indent.
        for(Iterator depthIterator = nodes.iterator(); depthIterator.hasNext(); minDepth = Math.min(minDepth, node.getDepth())) {
            node = (TreeNode)depthIterator.next();
        }

        Iterator textIterator = nodes.iterator();

        while(textIterator.hasNext()) {
            node = (TreeNode)textIterator.next();
            // Each line gets one tab per level below that minimum. Example: depths 2, 3, 3 give 0,
            // 1, 1 tabs.
            builder.append(Strings.repeat("\t", node.getDepth() - minDepth));
            builder.append(this.renderer.getText(node, false));
            builder.append('\n');
        }

        // The whole text goes to the clipboard through the tree's display, with a newline after
        // every row, including the last.
        WidgetUtils.copyToClipboard(builder.toString(), this.tree.getDisplay());
    }
}

/*
 * Owner-draws the rows of a project tree in SWT. measureItem and computeWidth size a row with
 * measureContent, and paintItem draws it; all of them branch the same way on the node's ItemValue.
 * A row holding a ProjectRecord gets an icon, the project name (with " (open)" when the
 * ProjectSelection contains its node) and a second line showing the node's display name. A
 * LabelRecord row gets one line of text, a sorted-area row gets a fixed two-line caption, and a
 * row with no value gets a placeholder. measureContent and paintItem must change together so the
 * painted content fits the measured size.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import com.miratra.richtext.gui.GuiTheme;

final class ProjectItemPainter implements NodePainter<ProjectTreeNode> {

    private final ProjectSelection manager;
    /**
     * activeIcon marks root project nodes and inactiveIcon marks all other project nodes.
     */
    private final Image activeIcon;
    private final Image inactiveIcon;
    /**
     * Both dimensions come from activeIcon, and they are used to place and measure either icon.
     */
    private final int iconWidth;
    private final int iconHeight;

    /**
     * Read once when the class loads; true selects the theme's project font for item text, false
     * selects the bold font.
     */
    private static final boolean useImportantFont = Settings.getBoolean("projectManager.importantFont", true);
    /**
     * Four pixels on Mac and zero elsewhere; used to widen and shift rows that have children.
     */
    private static final int extraWidth = Platform.isMac() ? 4 : 0;

    public ProjectItemPainter(ProjectSelection manager) {
        if (manager == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        this.manager = manager;
        this.activeIcon = Icons.getGitIcon();
        this.inactiveIcon = Icons.getHgIcon();
        Rectangle bounds = this.activeIcon.getBounds();
        this.iconWidth = bounds.width;
        this.iconHeight = bounds.height;
    }

    @Override
    public void onItemCreated(ProjectTreeNode node, TreeItem item) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (item == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
    }

    @Override
    public void measureItem(ProjectTreeNode node, Event event) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // measureContent also leaves a font set on event.gc.
        Point point = measureContent(event.gc, node);
        event.width = point.x;
        // Height only grows, so a row is never shorter than the tree's default row height.
        event.height = Math.max(event.height, point.y);
        // On Mac a parent row gets 4 extra pixels, and paintItem shifts its x by the same amount.
        if ((Platform.isMac()) && (node.getChildCount() > 0)) {
            event.width += extraWidth;
        }
    }

    @Override
    public void clearForegroundFlag(ProjectTreeNode node, Event event) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Clearing the FOREGROUND bit stops the tree from drawing its own text, because paintItem
        // draws every row's content.
        event.detail &= ~SWT.FOREGROUND;
    }

    @Override
    public void paintItem(ProjectTreeNode node, Event event) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if ((Platform.isMac()) && (node.getChildCount() > 0)) {
            event.x += extraWidth;
        }
        GC gc = event.gc;
        ItemValue itemValue = (ItemValue)node.getItemValue();
        if (itemValue == null) {
            // Placeholder text is dark gray unless the row is selected.
            applyForeground(event);
            gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
            drawPlaceholderText("< placeholder >", event, gc);
        } else {
            ProjectRecord projectRecord = itemValue.getProjectRecord();
            if (projectRecord != null) {
                Image icon = ((ProjectNode)projectRecord.getProjectNode()).isRoot() ? activeIcon : inactiveIcon;
                // The icon is centred vertically; for example, a row 40 high with a 16-high icon
                // draws the icon 12 pixels below event.y.
                gc.drawImage(icon, event.x, (event.height - iconHeight) / 2 + event.y);
                // Text starts 4 pixels right of the icon, which matches the 4 pixels
                // measureContent adds.
                int x = event.x + iconWidth + 4;

                String name = projectRecord.getName();
                gc.setFont(getItemFont());
                Point nameExtent = gc.textExtent(name);
                // The name's bottom sits on the row's middle line, and the details start 1 pixel
                // below it. For a row 40 high and a name 15 high, the name's top is at y+5 and the
                // details' top is at y+21.
                gc.drawText(name, x, event.y + event.height / 2 - nameExtent.y, true);

                // applyForeground runs after the name is drawn, so only " (open)" and the details
                // line turn dark gray.
                applyForeground(event);
                if (this.manager.containsNode((ProjectNode)projectRecord.getProjectNode())) {
                    gc.setFont(GuiTheme.getCurrent().getBoldFont());
                    // Drawn in bold directly after the name, at the same height as the name.
                    gc.drawText(" (open)", x + nameExtent.x, event.y + event.height / 2 - nameExtent.y, true);
                }

                String details = ((ProjectNode)projectRecord.getProjectNode()).getDisplayName();
                gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
                gc.drawText(details, x, event.y + event.height / 2 + 1, true);
            } else {
                LabelRecord labelRecord = itemValue.getLabelRecord();
                if (labelRecord != null) {
                    gc.setFont(getItemFont());
                    // Label text keeps the GC's current foreground and is centred vertically.
                    drawPlaceholderText(labelRecord.getText(), event, gc);
                } else if (itemValue.getSortedArea() != null) {
                    applyForeground(event);

                    String label = "Sorted project area";
                    gc.setFont(GuiTheme.getCurrent().getBoldFont());
                    Point size = gc.textExtent(label);
                    // The sorted-area caption has no icon and starts at event.x, with a bold
                    // heading above the middle line and a plain line below it.
                    gc.drawText(label, event.x, event.y + event.height / 2 - size.y, true);

                    String text = "new projects are inserted here";
                    gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
                    gc.drawText(text, event.x, event.y + event.height / 2 + 1, true);
                }
            }
        }
    }

    @Override
    public void onRefresh(NodeTree tree) {
        if (tree == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
    }

    @Override
    public int computeWidth(GC gc, ProjectTreeNode node, Control anchor) {
        if (gc == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        if (node == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        }
        if (anchor == null) {
            throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
        }
        return measureContent(gc, node).x;
    }

    @Override
    public String getItemText(ProjectTreeNode node, boolean expanded) {
        if (node == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        ItemValue itemValue = (ItemValue)node.getItemValue();
        if (itemValue != null) {
            ProjectRecord projectRecord = itemValue.getProjectRecord();
            if (projectRecord != null) {
                String string = projectRecord.getName();
                if (string == null) {
                    throw new IllegalStateException("@NotNull method must not return null");
                } else return string;
            } else {
                LabelRecord labelRecord = itemValue.getLabelRecord();
                if (labelRecord != null) {
                    String text = labelRecord.getText();
                    if (text == null) {
                        throw new IllegalStateException("@NotNull method must not return null");
                    } else return text;
                }
            }
        }
        String string = "";
        if (string == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else return string;
    }

    /**
     * Sets fonts on gc as a side effect and returns the row's content size, using the same texts
     * and fonts that paintItem draws with.
     */
    private Point measureContent(GC gc, ProjectTreeNode node) {
        ItemValue itemValue = (ItemValue)node.getItemValue();
        if (itemValue == null) {
            gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
            return gc.textExtent("< placeholder >");
        }
        ProjectRecord projectRecord = itemValue.getProjectRecord();
        if (projectRecord != null) {
            gc.setFont(this.getItemFont());
            String name = projectRecord.getName();
            if (this.manager.containsNode((ProjectNode)projectRecord.getProjectNode())) {
                name = name + " (open)";
            }
            Point nameExtent = gc.textExtent(name);
            gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
            Point descExtent = gc.textExtent(((ProjectNode)projectRecord.getProjectNode()).getDisplayName());
            // Width is the wider of the two text lines plus 4 plus iconWidth. Height is both lines
            // plus 7, or the icon height plus 4 if that is larger. For example, a name of 80x15,
            // details of 120x13 and a 16x16 icon give (140, 35).
            return new Point(Math.max(nameExtent.x, descExtent.x) + 4 + this.iconWidth, Math.max(nameExtent.y + descExtent.y + 7, this.iconHeight + 4));
        }
        LabelRecord labelRecord = itemValue.getLabelRecord();
        if (labelRecord != null) {
            gc.setFont(this.getItemFont());
            return gc.textExtent(labelRecord.getText());
        }
        if (itemValue.getSortedArea() != null) {
            gc.setFont(GuiTheme.getCurrent().getBoldFont());
            Point topExtent = gc.textExtent("Sorted project area");
            gc.setFont(GuiTheme.getCurrent().getPlaceholderFont());
            Point bottomExtent = gc.textExtent("new projects are inserted here");
            return new Point(Math.max(topExtent.x, bottomExtent.x), topExtent.y + bottomExtent.y + 7);
        }
        // A value with no project, label or sorted area takes no space.
        return new Point(0, 0);
    }

    private void applyForeground(Event event) {
        // Selected rows keep the selection foreground colour.
        if ((event.detail & SWT.SELECTED) != 0) return;
        event.gc.setForeground(event.display.getSystemColor(SWT.COLOR_DARK_GRAY));
    }

    private Font getItemFont() {
        return useImportantFont ? GuiTheme.getCurrent().getProjectFont() : GuiTheme.getCurrent().getBoldFont();
    }

    private void drawPlaceholderText(String text, Event event, GC gc) {
        Point size = gc.textExtent(text);
        // Centred vertically: the top of the text is (row height minus text height) / 2 below
        // event.y.
        gc.drawText(text, event.x, (event.height - size.y) / 2 + event.y, true);
    }
}

/*
 * Shows notifications in a small on-top shell placed above a given control. Each notification
 * becomes a row with a severity icon, its styled title and text, and dismiss links, and a Close
 * link closes the whole popup. setNotifications rebuilds the rows from a new list, closes the
 * popup when the list is empty, and marks every row shown as read in the center's tracker. A
 * private builder gathers the text with its style ranges and link actions, then applies them to an
 * SWT StyledText; a click is mapped back to an action by its character offset. The dismiss links
 * go through the center, which then updates its listeners.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.ColorRef;
import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.StyledTextBuilder;
import com.miratra.richtext.gui.TextColor;

final class NotificationPopup {

    private final NotificationSettings settings;
    private final NotificationCenter center;
    private final Control control;
    private final Shell shell;
    private final Composite content;

    NotificationPopup(@NotNull List notifications, @NotNull NotificationSettings settings, @NotNull NotificationCenter center, @NotNull Control control) {
        this.settings = settings;
        this.center = center;
        this.control = control;
        // A child of the control's shell, made as a bordered tool window that stays on top.
        shell = new Shell(control.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.BORDER);
        shell.setLayout(new GridLayout(1, false));
        content = new Composite(shell, SWT.NONE);
        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Two columns: the icon on the left, the text and links on the right.
        content.setLayout(new GridLayout(2, false));
        final Link closeLink = new Link(shell, SWT.NONE);
        closeLink.setText("<a>Close</a>");
        closeLink.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
        // Closing disposes the shell; isClosed then reports true and setNotifications does
        // nothing.
        closeLink.addListener(SWT.Selection, event -> shell.dispose());
        // With an empty list this disposes the shell at once, and the check below keeps it from
        // being opened.
        setNotifications(notifications);
        if (!shell.isDisposed()) {
            shell.open();
        }
    }

    public boolean isClosed() {
        return shell.isDisposed();
    }

    public void setNotifications(@NotNull List notifications) {
        // A closed popup is not reopened by an update.
        if (shell.isDisposed()) {
            return;
        }
        if (notifications.isEmpty()) {
            // Nothing left to show closes the popup.
            shell.dispose();
            return;
        }
        // Rows are built again from scratch each time, not patched.
        for (final Control child : content.getChildren()) {
            child.dispose();
        }
        // Loops over a copy, so a change to the passed list during the loop does not disturb it;
        // each element must be a Notification.
        for (final Notification notification : new ArrayList<Notification>((List<Notification>) notifications)) {
            createEntry(notification);
            // Showing a notification in the popup counts as reading it.
            center.getTracker().markRead(notification);
        }
        // Packs and moves the shell after every rebuild, as its size follows the number of rows.
        layout();
    }

    private void createEntry(@NotNull Notification notification) {
        final Label icon = new Label(content, SWT.NONE);
        // ERROR and WARNING get their own system icons; any other severity shows the information
        // icon.
        icon.setImage(shell.getDisplay().getSystemImage(notification.getSeverity() == Severity.ERROR ? SWT.ICON_ERROR
                : notification.getSeverity() == Severity.WARNING ? SWT.ICON_WARNING : SWT.ICON_INFORMATION));
        // Spans two grid rows, next to the text and the dismiss link under it.
        icon.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 2));

        final StyledText text = new StyledText(content, SWT.READ_ONLY | SWT.WRAP);
        // Takes the content's background so the text reads like a label.
        text.setBackground(content.getBackground());
        final GridData textData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        // The 360-pixel hint makes long text wrap instead of widening the popup.
        textData.widthHint = 360;
        text.setLayoutData(textData);
        final TextBuilder builder = new TextBuilder(text);
        // With a null title only the described text shows; otherwise the title is bold on its own
        // line.
        if (notification.getTitle() != null) {
            builder.appendBold(notification.getTitle());
            builder.append("\n");
        }
        notification.describe(builder);
        // Nothing reaches the widget before apply; text added to the builder after this call is
        // not shown.
        builder.apply();
        text.addListener(SWT.MouseUp, event -> {
            // A negative offset means the click hit no character, so no action runs.
            final int offset = text.getOffsetAtPoint(new Point(event.x, event.y));
            final String action = offset >= 0 ? builder.getAction(offset) : null;
            if (action != null) {
                notification.handleAction(action);
            }
        });

        final Link dismissLink = new Link(content, SWT.NONE);
        // A persistent notification gets only Dismiss; others also get a link whose href "never"
        // marks a permanent dismissal.
        dismissLink.setText(notification.isPersistent() ? "<a>Dismiss</a>" : "<a>Dismiss</a>   <a href=\"never\">Never show again</a>");
        dismissLink.addListener(SWT.Selection, event -> {
            // Marking acknowledged here and again in dismiss changes nothing more, as the tracker
            // keeps sets and the settings key is just set again.
            center.getTracker().markAcknowledged(notification);
            // event.text is the href of the clicked link, or the link's text when it has none:
            // "never" dismisses permanently, and the plain Dismiss link gives "Dismiss" and
            // dismisses only for now.
            center.dismiss(notification, "never".equals(event.text));
        });
    }

    private void layout() {
        shell.pack();
        // Converts the control's bounds from its parent's coordinates to display coordinates.
        final Rectangle bounds = control.getDisplay().map(control.getParent(), null, control.getBounds());
        final Point size = shell.getSize();
        final Rectangle area = control.getMonitor().getClientArea();
        // Lines the popup's right edge up with the control's, kept inside the monitor's client
        // area: right edge 900, width 400, area 0 to 1280 gives max(0, min(500, 880)) = 500.
        final int x = Math.max(area.x, Math.min(bounds.x + bounds.width - size.x, area.x + area.width - size.x));
        // Four pixels above the control, but not above the top of the client area: control at y
        // 100 and popup height 300 gives max(0, -204) = 0, overlapping the control.
        final int y = Math.max(area.y, bounds.y - size.y - 4);
        shell.setLocation(x, y);
    }

    /**
     * Gathers text, style ranges and clickable actions in memory for one StyledText; every offset
     * is a position in the built buffer.
     */
    private static final class TextBuilder implements StyledTextBuilder {

        private final StyledText text;
        private final StringBuilder buffer = new StringBuilder();
        private final List<StyleRange> ranges = new ArrayList<>();
        /**
         * Each pair is the start and end-exclusive end of a link's text; actions holds that link's
         * value at the same index.
         */
        private final List<int[]> actionRanges = new ArrayList<>();
        private final List<String> actions = new ArrayList<>();
        private boolean bold;
        private boolean italic;
        private boolean underline;
        private TextColor color;

        TextBuilder(@NotNull StyledText text) {
            this.text = text;
        }

        @Override
        public void setItalic(boolean italic) {
            this.italic = italic;
        }

        @Override
        public void setBold(boolean bold) {
            this.bold = bold;
        }

        @Override
        public void setUnderline(boolean underline) {
            this.underline = underline;
        }

        @Override
        public void setColorIndex(int index) {
            // An index of zero or below means no colour.
            color = index > 0 ? new TextColor(index) : null;
        }

        @Override
        public void setColor(ColorRef colorRef) {
            color = colorRef != null ? new TextColor(colorRef) : null;
        }

        @Override
        public void setColorStyle(TextColor style) {
            color = style;
        }

        @Override
        public TextColor getColorStyle() {
            return color;
        }

        @Override
        public void append(String value) {
            final int start = buffer.length();
            buffer.append(value);
            // Unstyled text adds no range; any active style makes one range over just the appended
            // value, e.g. "abc" appended at length 5 while bold gives start 5, length 3.
            if (bold || italic || underline || color != null) {
                final StyleRange range = new StyleRange();
                range.start = start;
                range.length = value.length();
                // The flags combine, so bold and italic together give BOLD | ITALIC.
                range.fontStyle = (bold ? SWT.BOLD : SWT.NORMAL) | (italic ? SWT.ITALIC : SWT.NORMAL);
                range.underline = underline;
                range.foreground = color != null ? color.getColor(text.getDisplay()) : null;
                ranges.add(range);
            }
        }

        @Override
        public void appendBold(@NotNull String value) {
            // The old flag is saved and put back so a bold run leaves the builder's state
            // unchanged for later appends; appendItalic does the same.
            final boolean old = bold;
            bold = true;
            append(value);
            bold = old;
        }

        @Override
        public void appendItalic(@NotNull String value) {
            final boolean old = italic;
            italic = true;
            append(value);
            italic = old;
        }

        @Override
        public void appendWithValue(@NotNull String value, @NotNull String data) {
            final int start = buffer.length();
            final boolean old = underline;
            final TextColor oldColor = color;
            underline = true;
            // Links are drawn underlined in the link colour; the previous underline and colour
            // come back afterwards.
            color = new TextColor(SWT.COLOR_LINK_FOREGROUND);
            append(value);
            underline = old;
            color = oldColor;
            // Records the end-exclusive span of the link text so getAction can find it by offset.
            actionRanges.add(new int[] {start, buffer.length()});
            actions.add(data);
        }

        @Override
        public void appendWithColorIndex(@NotNull String value, int index) {
            final TextColor old = color;
            setColorIndex(index);
            append(value);
            // Puts back the old TextColor object itself, so a colour set from a ColorRef before
            // survives.
            color = old;
        }

        @Override
        public int length() {
            return buffer.length();
        }

        void apply() {
            // The text is set first because each style range must lie within the widget's text.
            text.setText(buffer.toString());
            for (final StyleRange range : ranges) {
                text.setStyleRange(range);
            }
        }

        String getAction(int offset) {
            for (int i = 0; i < actionRanges.size(); i++) {
                // End-exclusive: for a link at 6 to 10, offset 10 is the next character and gets
                // no action; the first matching link wins.
                if (offset >= actionRanges.get(i)[0] && offset < actionRanges.get(i)[1]) {
                    return actions.get(i);
                }
            }
            return null;
        }
    }
}

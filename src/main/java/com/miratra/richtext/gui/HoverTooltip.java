/*
 * Shows a tooltip shell with styled text next to an anchor control. The constructor registers one
 * listener for hover, exit and dispose events on the anchor. showAt and show open a fresh popup
 * through createPopup, which builds the shell and label and then sizes and places them in
 * layoutPopup. The message and style ranges set through setTooltip are kept, and are pushed into
 * the open label right away if one exists. Fields popup and label are set together in createPopup
 * and cleared together in dismiss.
 */
package com.miratra.richtext.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Assertions;
import norterex.Logger2;
import norterex.LoggerFactory;

public final class HoverTooltip {

    static final Logger2 log = LoggerFactory.getLogger("q.tooltip");

    private final Control anchor;
    private final Listener listener;

    private Shell popup;
    private StyledText label;
    private String message;
    private StyleRange[] styleRanges;

    private ShowCallback showCallback;
    private Integer maxWidth;

    int showCount;
    /**
     * Passed to timerExec in showAt. With the default -1, SWT schedules no timeout.
     */
    private int delay = -1;
    /**
     * Extra upward offset used only when the popup is moved above the pointer.
     */
    private int gap = 20;

    public HoverTooltip(@NotNull Control anchor) {
        this.anchor = anchor;
        listener = new TooltipListener(this);
        anchor.addListener(SWT.MouseHover, listener);
        anchor.addListener(SWT.MouseExit, listener);
        anchor.addListener(SWT.Dispose, listener);
    }

    public void setMessage(@Nullable String message) {
        if (message == null) {
            setTooltip((StyledTextImpl)null);
        } else {
            StyledTextImpl tooltipText = new StyledTextImpl();
            tooltipText.append(message);
            setTooltip(tooltipText);
        }
    }

    public void setTooltip(@Nullable StyledTextImpl tooltip) {
        this.message = tooltip == null ? null : tooltip.getText();
        this.styleRanges = tooltip == null ? null : tooltip.getStyleRanges(anchor.getShell());
        // Empty text is turned into null, so an empty popup is never shown.
        if (message != null && message.length() == 0) {
            message = null;
            styleRanges = null;
        }

        if (message == null) {
            dismiss();
        } else if (label == null) {
            Assertions.assertTrue(popup == null);
        } else {
            // A null position resizes the open popup but leaves its location unchanged.
            layoutPopup(null);
        }
    }

    public void setShowCallback(@Nullable ShowCallback showCallback) {
        this.showCallback = showCallback;
    }

    public void setMaxWidth(@Nullable Integer maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * Sets timeout after which popup is dismissed. Default is -1.
     */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void show() {
        dismiss();
        if (message == null) {
            return;
        }
        // Unlike showAt, no show callback runs and no timeout is scheduled. Point (0,0) places the
        // popup relative to the anchor's origin.
        createPopup(new Point(0, 0));
    }

    public void uninstall() {
        dismiss();
        anchor.removeListener(SWT.MouseHover, listener);
        anchor.removeListener(SWT.MouseExit, listener);
        anchor.removeListener(SWT.Dispose, listener);
    }

    void showAt(@NotNull Point position) {
        // Any previous popup is closed first, so at most one exists at a time.
        dismiss();
        if (showCallback != null) {
            showCallback.onShow(position);
        }

        if (message == null) {
            return;
        }

        Display display = createPopup(position);

        log.debug("showed " + delay);
        display.timerExec(delay, new TooltipTimeout(this));
    }

    final void hideIfNotHovered() {
        if (popup == null) {
            return;
        }
        // The popup stays open while the pointer is over it.
        if (anchor.getDisplay().getCursorControl() == popup) {
            log.debug("cursor control == popup");
            return;
        }

        log.debug("dispose");
        dismiss();
    }

    private Display createPopup(Point position) {
        Display display = anchor.getDisplay();

        // NO_FOCUS keeps the popup from taking keyboard focus from the anchor's shell.
        popup = new Shell(anchor.getShell(), SWT.TOOL | SWT.ON_TOP | SWT.NO_FOCUS);
        popup.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        FillLayout popupLayout = new FillLayout();
        popupLayout.marginWidth = 2;
        popupLayout.marginHeight = 2;
        popup.setLayout(popupLayout);
        popup.addListener(SWT.MouseExit, new PopupDisposer(this));

        label = new StyledText(popup, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
        label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
        label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        layoutPopup(position);
        popup.setVisible(true);
        return display;
    }

    final void dismiss() {
        if (popup != null) {
            popup.dispose();
            popup = null;
        }
        label = null;
    }

    private void layoutPopup(@Nullable Point position) {
        label.setText(message);
        label.setStyleRanges(styleRanges);

        // A width hint of -1 (SWT.DEFAULT) gives the natural size. If that is wider than maxWidth,
        // the size is computed again at maxWidth, so the wrapping label grows taller instead.
        Point size = popup.computeSize(-1, -1);
        if (maxWidth != null) {
            int maxWidth = this.maxWidth;
            if (size.x > maxWidth) {
                size = popup.computeSize(maxWidth, -1);
            }
        }

        popup.setSize(size);

        if (position != null) {
            Display display = label.getDisplay();
            Rectangle clientArea = display.getClientArea();
            // Converts anchor coordinates to display coordinates, 20 px below the point. For
            // example, an anchor at display (100,200) hovered at (10,5) gives (110,225).
            position = display.map(anchor, null, position.x, position.y + 20);
            // Keeps the popup off the right edge. With width 1920, size.x 300 and x 1700, x
            // becomes 1615.
            if (position.x + size.x >= clientArea.width) {
                position.x = clientArea.width - size.x - 5;
            }
            if (position.y + size.y >= clientArea.height) {
                // Flips the popup above the pointer. With y 1000, size.y 100, height 1080 and gap
                // 20, y becomes 860, but never less than clientArea.y.
                position.y = Math.max(clientArea.y, position.y - size.y - gap - 20);
            }
            popup.setLocation(position);
        }
    }
}

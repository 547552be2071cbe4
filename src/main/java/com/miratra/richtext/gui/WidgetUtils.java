/*
 * Static SWT helpers for sizing, positioning, focus and input. Positioning methods compute a
 * target rectangle and pass it through clampToMonitorAt, which picks the monitor nearest the
 * rectangle's center with findMonitorNear and shifts the rectangle into that monitor's usable
 * bounds with clampRect. Focus methods share one depth-first walk, collectFocusableInto, which
 * skips disabled or hidden subtrees and keeps controls accepted by isFocusable, in child order.
 * hasFocusWithin, focusFirstIfNeeded and focusLater combine that walk with the display's current
 * focus control, and FocusLater rechecks focus when the posted runnable executes.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseWheelListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.Assertions;
import norterex.ContentComponent;
import norterex.ControlContainer;
import norterex.Logger2;
import norterex.LoggerFactory;
import norterex.Platform;
import norterex.Settings;
import norterex.Strings;

public final class WidgetUtils {

    /**
     * Only copyToClipboard logs through this logger; the clamping step logs to a separate "q.ui"
     * logger.
     */
    private static final Logger2 log = LoggerFactory.getLogger("q.ui.utils");

    /**
     * Registers SWT.MouseWheel listener.
     *
     * @param control listener target
     * @param listener MouseWheel listener
     */
    public static void addMouseWheelListener(@NotNull Control control, @NotNull MouseWheelListener listener) {
        // A new adapter is created per call, so registering the same listener twice adds two
        // adapters and calls it twice per wheel event.
        MouseWheelAdapter adapter = new MouseWheelAdapter(listener);
        control.addListener(SWT.MouseWheel, adapter);
        // On Windows the adapter is also stored under the "MouseWheel" data key of the control,
        // replacing any adapter stored there by an earlier call.
        if (Platform.isWindows()) {
            control.setData("MouseWheel", adapter);
        }
    }

    /**
     * Sets the combo's preferred width to fit nrChars 'm' characters. nrChars must be
     * non-negative, and zero clears the preferred size by passing null to ControlSizes.
     */
    public static void setComboCharWidth(int nrChars, @NotNull Combo target) {
        Assertions.assertTrue(nrChars >= 0);
        if (nrChars == 0) {
            ControlSizes.setPreferredSize(target, null);
            return;
        }

        // The GC is created on the combo so the measurement uses its font, and it is disposed in
        // finally even if measuring throws.
        GC gc = new GC(target);
        int width;
        try {
            String text = Strings.pad("", nrChars, 'm');
            width = gc.stringExtent(text).x;
        } finally {
            gc.dispose();
        }

        Point hint = ControlSizes.getPreferredSize(target);
        // Adds 10 pixels to the measured width and keeps the height from the current preferred
        // size; e.g. a 70-pixel string gives an 80-pixel width hint.
        hint = new Point(width + 3 * 3 + 1, hint.y);
        ControlSizes.setPreferredSize(target, hint);
    }


    /**
     * Centers shell either according to parent bounds or in center of the
     * primary monitor.
     *
     * @param shell Shell to center
     */
    public static void centerShell(@NotNull Shell shell) {
        // A parented shell is centered over the parent's bounds and an unparented one over the
        // primary monitor's usable area; centerShellIn then clamps the result.
        Composite parent = shell.getParent();
        Rectangle bounds;

        if (parent != null) {
            bounds = parent.getBounds();
        } else {
            bounds = getUsableBounds(shell.getDisplay().getPrimaryMonitor());
        }

        centerShellIn(shell, bounds);
    }

    /**
     * Return "client area" of monitor clipped to its bounds; if they don't
     * intersect, the monitor bounds are returned.
     */
    public static Rectangle getUsableBounds(Monitor monitor) {
        // Example: bounds (0,0,1920,1080) and client area (0,0,1920,1040) give (0,0,1920,1040).
        Rectangle bounds = monitor.getBounds();
        Rectangle usableBounds = monitor.getClientArea();
        usableBounds = usableBounds.intersection(bounds);

        // Only an intersection whose width and height are both zero falls back to the full monitor
        // bounds.
        if (usableBounds.width == 0 && usableBounds.height == 0) {
            return bounds;
        }
        else {
            return usableBounds;
        }
    }

    /**
     * Centers provided shell inside provided bounds.
     *
     * @param shell Shell to center
     * @param bounds Bounds of monitor/parent
     */
    public static void centerShellIn(@NotNull Shell shell, @NotNull Rectangle bounds) {
        // Keeps the shell's current size. Example: bounds (0,0,1000,800) and a 400x300 shell give
        // origin (300,250) before clamping. A shell larger than bounds gets a negative offset,
        // which clampRect may shift back.
        Point shellSize = shell.getSize();
        setShellBoundsClamped(shell,
            new Rectangle(
                bounds.x + (bounds.width - shellSize.x) / 2,
                bounds.y + (bounds.height - shellSize.y) / 2,
                shellSize.x, shellSize.y));
    }

    /**
     * <p>Centers point horizontally inside provided bounds and places it at the
     * upper third vertically.</p>
     *
     * @param point Point to center
     * @param bounds Bounds of monitor/parent
     */
    public static Point centerPoint(@NotNull Point point, @NotNull Rectangle bounds) {
        // point is used as a size. Example: bounds (100,0,900,600) and point (300,150) give
        // x=(900-300)/2+100=400 and y=(600-150)/3+0=150, so the gap above is a third of the free
        // height.
        int x = (bounds.width - point.x) / 2 + bounds.x;
        int y = (bounds.height - point.y) / 3 + bounds.y;
        return new Point(x, y);
    }

    /**
     * <p>Sets bounds to provided shell, but ensures that bounds are clamped to display</p>
     *
     * @param shell Shell to modify size and location
     * @param bounds bounds that will be set and clamped
     */
    public static void setShellBoundsClamped(@NotNull Shell shell, @NotNull Rectangle bounds) {
        Display notNullDisplay = shell.getDisplay();
        // The monitor is chosen by where the middle of the requested rectangle lies, not its
        // top-left corner.
        Point centerPt = new Point(
            bounds.x + bounds.width / 2,
            bounds.y + bounds.height / 2);
        // Only the location is adjusted; the width and height from bounds reach setBounds
        // unchanged.
        Rectangle finalBounds = clampToMonitorAt(bounds, centerPt, notNullDisplay);
        shell.setBounds(finalBounds);
    }

    /**
     * Clamps rectangle to the usable bounds of the monitor nearest to its center.
     */
    public static Rectangle clampToDisplay(Rectangle bounds, Display display) {
        // Returns the shifted rectangle, or bounds itself when no shift is needed.
        Point centerPt = getCenter(bounds);
        return clampToMonitorAt(bounds, centerPt, display);
    }

    /**
     * Shared step of the clamping methods: monitor lookup at centerPt, then clampRect against that
     * monitor's usable bounds.
     */
    private static Rectangle clampToMonitorAt(Rectangle bounds, Point centerPt, Display display) {
        Rectangle maxBounds = getMonitorBoundsAt(centerPt, display);
        LoggerFactory.getLogger("q.ui").debug("maxBounds " + maxBounds);
        return clampRect(bounds, maxBounds);
    }

    /**
     * Clamps provided bounds, such that rectangle fits into maxBounds. Ensures
     * that provided size is applied if possible.
     */
    public static Rectangle clampRect(@NotNull Rectangle oldBounds, @NotNull Rectangle maxBounds) {
        // Moves the rectangle without resizing it. The far edges are first pulled inside
        // maxBounds, then the near edges are pushed back to its origin, so an oversized rectangle
        // is aligned at the left or top and overhangs on the right or bottom.
        int oldX = oldBounds.x;
        int oldY = oldBounds.y;
        int oldEndX = oldX + oldBounds.width;
        int oldEndY = oldY + oldBounds.height;
        int endX = Math.min(oldEndX, maxBounds.x + maxBounds.width);
        int endY = Math.min(oldEndY, maxBounds.y + maxBounds.height);
        // Example: old (900,50,300,200) in max (0,0,1024,768) gives endX=min(1200,1024)=1024 and
        // newX=max(724,0)=724, while y stays 50; a 2000-wide rectangle gets newX=max(-976,0)=0.
        int newX = Math.max(endX - oldBounds.width, maxBounds.x);
        int newY = Math.max(endY - oldBounds.height, maxBounds.y);

        // Returns the same instance when nothing moves, so callers cannot count on getting a fresh
        // Rectangle.
        if (newX == oldBounds.x && newY == oldBounds.y) {
            return oldBounds;
        }

        return new Rectangle(newX, newY, oldBounds.width, oldBounds.height);
    }

    public static Point maxPoint(@NotNull Point lhs, @NotNull Point rhs) {
        // Takes the maximum of each coordinate separately, so the result may equal neither input;
        // e.g. (3,8) and (5,2) give (5,8).
        int x = Math.max(lhs.x, rhs.x);
        int y = Math.max(lhs.y, rhs.y);
        return new Point(x, y);
    }

    /**
     * Looks for monitor (display) nearest to provided point. When operation can
     * immediately succeed, i.e. when point is inside monitor bounds, the method
     * is very fast.
     *
     * @param display Display that manages monitors
     * @param screenPt Point on the screen
     * @return nearest monitor, never <cite>null</cite>
     */
    private static Monitor findMonitorNear(Display display, Point screenPt) {
        // distSq starts at Integer.MAX_VALUE and result at monitors[0], which relies on
        // getMonitors returning at least one monitor.
        int distSq = Integer.MAX_VALUE;
        Monitor[] monitors = display.getMonitors();
        Monitor result = monitors[0];
        for (Monitor monitor : monitors) {
            Rectangle bounds = getUsableBounds(monitor);
            // Containment is tested against usable bounds, so a point inside a monitor but outside
            // its client area falls through to the distance test.
            if (bounds.contains(screenPt)) {
                return monitor;
            }

            Point center = getCenter(bounds);
            int cx = center.x - screenPt.x;
            int cy = center.y - screenPt.y;
            // Squared distance to the center of the usable bounds; strict less-than keeps the
            // earlier monitor on ties. Example: point (2000,500) against centers (960,520) and
            // (2880,540) gives 1082000 versus 776000, so the second monitor wins.
            int newDistSq = cx * cx + cy * cy;
            if (newDistSq < distSq) {
                distSq = newDistSq;
                result = monitor;
            }
        }

        return result;
    }

    public static void notifyContainers(@NotNull Control control) {
        GuiTheme.checkThread();

        // Walks every ancestor up to the root; each ControlContainer ancestor receives the child
        // on the path below it, not the original control. Example: a Text inside container A
        // inside container B makes A get the Text and B get A.
        Control parent = control.getParent();
        while (parent != null) {
            if (parent instanceof ControlContainer) {
                ControlContainer container = (ControlContainer)parent;
                container.controlChanged(control);
            }

            // Reassigning control is what makes the next container receive its own direct child.
            control = parent;
            parent = control.getParent();
        }
    }

    @Nullable
    public static Control findFirstFocusable(Control control) {
        return findFirstFocusableMatching(control, false);
    }

    @Nullable
    public static Control findFirstFocusableMatching(Control control, boolean readOnlyOk) {
        // The whole tree is collected before the first element is taken, so the full traversal
        // runs even when an early control matches.
        List focusables = new ArrayList();
        collectFocusableInto(control, readOnlyOk, focusables);
        if (focusables.size() > 0) {
            return (Control)focusables.get(0);
        }

        return null;
    }

    @Nullable
    public static Control findFirstChildFocusable(Composite control) {
        return findFirstChildMatching(control, false);
    }

    @Nullable
    public static Control findFirstChildMatching(Composite control, boolean readOnlyOk) {
        List focusables = new ArrayList();
        collectFocusableChildren(control, readOnlyOk, focusables);
        if (focusables.size() > 0) {
            return (Control)focusables.get(0);
        }

        return null;
    }

    @NotNull
    public static List collectFocusable(@NotNull Composite control, boolean readOnlyOk) {
        List<Control> result = new ArrayList<Control>();
        collectFocusableChildren(control, readOnlyOk, result);
        return result;
    }

    /**
     * True only when the display's focus control passes isFocusable and is parent or one of its
     * descendants; a focused control that isFocusable rejects, such as a Label, counts as no
     * focus.
     */
    public static boolean hasFocusWithin(Control parent, boolean readOnlyOk) {
        Display d = parent.getDisplay();
        Control c = d.getFocusControl();
        if (c == null || !isFocusable(c, readOnlyOk)) {
            return false;
        }

        // The walk starts at the focus control itself, so a focused parent counts as focus within.
        while (c != null) {
            if (c == parent) {
                return true;
            }

            c = c.getParent();
        }

        return false;
    }

    /**
     * Synchronous variant: read-only Text and StyledText count both when checking existing focus
     * and when picking the control to focus; nothing happens when no focusable control exists.
     */
    public static void focusFirstIfNeeded(Control root) {
        if (hasFocusWithin(root, true)) {
            return;
        }

        Control toFocus = findFirstFocusableMatching(root, true);
        if (toFocus != null) {
            toFocus.setFocus();
        }
    }

    /**
     * Checks now and again when the posted FocusLater runs, so focus set by other code in between
     * is left alone.
     */
    public static void focusLater(Control root) {
        Control toFocus = findFirstFocusableMatching(root, true);
        if (toFocus == null) {
            return;
        }

        // Returns early if the chosen control or any focusable descendant of root already holds
        // focus.
        if (toFocus.isFocusControl() || hasFocusWithin(root, true)) {
            return;
        }

        GuiTheme.asyncExec(new FocusLater(root, toFocus));
    }

    /**
     * Same measurement and 10-pixel margin as setComboCharWidth, applied to a Text; e.g. a
     * 70-pixel string yields an 80-pixel preferred width.
     */
    public static void setTextCharWidth(int nrChars, @NotNull Text target) {
        Assertions.assertTrue(nrChars >= 0);
        if (nrChars == 0) {
            ControlSizes.setPreferredSize(target, null);
            return;
        }

        GC gc = new GC(target);
        int width;
        try {
            String text = Strings.pad("", nrChars, 'm');
            width = gc.stringExtent(text).x;
        } finally {
            gc.dispose();
        }

        Point hint = ControlSizes.getPreferredSize(target);
        hint = new Point(width + 10, hint.y);
        ControlSizes.setPreferredSize(target, hint);
    }

    /**
     * Checks isVisible on the control and each ancestor up to the root, returning false at the
     * first that is not visible.
     */
    public static boolean isEffectivelyVisible(@NotNull Control parent) {
        Control c = parent;
        while (c != null) {
            if (!c.isVisible()) {
                return false;
            }

            c = c.getParent();
        }

        return true;
    }

    public static void installDefaultShortcut(@NotNull ContentComponent command, @NotNull Control control) {
        // A command whose shortcut is null installs nothing.
        installShortcut(command, command.getShortcut(), control);
    }

    public static void installShortcut(@NotNull ContentComponent command, @Nullable KeyStroke shortcut, @NotNull Control control) {
        if (shortcut == null) {
            return;
        }

        int keyCode = shortcut.getKeyCode();
        // key events report letters in lower case
        if (keyCode >= 'A' && keyCode <= 'Z') {
            // Adding 32 maps 'A' (65) to 'a' (97); digits, function keys and other codes are left
            // as they are.
            keyCode += 32;
        }
        // Modifiers are stored as given, and KeyDown matching then requires the event's stateMask
        // to equal them exactly.
        int stateMask = shortcut.getModifiers();
        KeyBindingListener keyListener = new KeyBindingListener(keyCode, stateMask, command);
        // Return is delivered as traversal, not as key down
        if (keyCode == 13) {
            // Only a Traverse listener is added for Return, so a Return KeyDown event never
            // triggers the command through this binding.
            control.addListener(SWT.Traverse, keyListener);
        } else {
            control.addListener(SWT.KeyDown, keyListener);
        }
    }

    @NotNull
    public static Rectangle getMonitorBoundsAt(@NotNull Point pt, @NotNull Display display) {
        // Usable bounds of the monitor containing pt, or of the monitor with the nearest center
        // when none contains it.
        return getUsableBounds(findMonitorNear(display, pt));
    }

    public static void copyToClipboard(@NotNull String text, @NotNull Display hintDisplay) {
        // Empty text leaves the clipboard unchanged.
        if (text.length() == 0) {
            return;
        }
        // On Windows, text with no platform separator has each \n replaced by it; text already
        // containing the separator is copied as is.
        if (Platform.isWindows() && !text.contains(Settings.lineSeparator)) {
            // convert to the platform line separator
            text = Strings.replace(text, "\n", Settings.lineSeparator);
        }
        // A new Clipboard per call, disposed in finally whether setContents succeeds or throws.
        Clipboard clipboard = new Clipboard(hintDisplay);
        try {
            clipboard.setContents(
                new Object[]{text},
                new Transfer[]{TextTransfer.getInstance()});
        } catch (SWTError e) {
            // An SWTError from setContents is logged and signalled with a beep instead of reaching
            // the caller.
            log.error("Could not copy to clipboard", e);
            hintDisplay.beep();
        } finally {
            clipboard.dispose();
        }
    }

    /**
     * Finds control at (x, y) in coordinates of provided parent composite.
     * Note that control is found recursively - so, this may find Table or
     * Text inside Composite.
     */
    @Nullable
    public static Control findChildAt(@NotNull Composite parent, int x, int y) {
        // x and y are in parent's coordinates, matching child.getBounds. Invisible children are
        // skipped, and the first visible child in getChildren order that contains the point wins,
        // even if a later sibling overlaps it.
        Control[] children = parent.getChildren();
        for (Control child : children) {
            if (!child.getVisible()) {
                continue;
            }

            Rectangle bounds = child.getBounds();
            if (bounds.contains(x, y)) {
                if (child instanceof Composite) {
                    // Recursion translates the point into the child's coordinates; e.g. point
                    // (50,40) in a child at (30,20) is searched as (20,20). A Composite with no
                    // matching child is returned itself.
                    Control found = findChildAt(
                        (Composite)child,
                        x - bounds.x,
                        y - bounds.y);
                    if (found != null) {
                        return found;
                    }
                }

                return child;
            }
        }

        return null;
    }

    public static double distance(Point a, Point b) {
        int dx = a.x - b.x;
        int dy = a.y - b.y;

        // Euclidean distance; e.g. (0,0) and (3,4) give 5.0.
        return Math.sqrt(dx * dx + dy * dy);
    }

    private static void collectFocusableChildren(Composite parent, boolean readOnlyOk, Collection focusables) {
        // Visits children in getChildren order and appends matches, so list order is traversal
        // order.
        Control[] children = parent.getChildren();
        for (int i = 0; i < children.length; i++) {
            collectFocusableInto(children[i], readOnlyOk, focusables);
        }
    }

    private static void collectFocusableInto(Control control, boolean readOnlyOk, Collection focusables) {
        // Pre-order step: a disabled or hidden control excludes its whole subtree, while an
        // enabled visible one is added before its own descendants.
        if (!control.isEnabled()) {
            return;
        }
        if (!control.getVisible()) {
            return;
        }

        // A focusable Composite subclass such as Table or Combo is added, and its children are
        // still scanned.
        if (isFocusable(control, readOnlyOk)) {
            focusables.add(control);
        }

        if (control instanceof Composite) {
            collectFocusableChildren((Composite)control, readOnlyOk, focusables);
            return;
        }
    }

    private static boolean isFocusable(Control c, boolean readOnlyOk) {
        if (c instanceof Button) {
            Button b = (Button)c;
            // A radio button counts only while selected, so in a radio group only the checked
            // button is offered; other buttons always count.
            if ((b.getStyle() & SWT.RADIO) != 0) {
                return b.getSelection();
            }

            return true;
        }

        if (c instanceof Combo) {
            return true;
        }

        // Text and StyledText count when editable, or whenever readOnlyOk is true.
        if (c instanceof Text) {
            Text t = (Text)c;
            return readOnlyOk || t.getEditable();
        }

        if (c instanceof StyledText) {
            StyledText t = (StyledText)c;
            return readOnlyOk || t.getEditable();
        }

        if (c instanceof Table) {
            return true;
        }

        if (c instanceof Tree) {
            return true;
        }

        // Any other control type, including Label and plain Composite, is not focusable here.
        return false;
    }

    /**
     * Makes shell visible and, if configured, active.
     */
    public static void openAndActivate(Shell shell, String id, boolean watch) {
        shell.open();
        // Forces activation when the "forceActive." + id setting is true; its default argument is
        // the global "forceActive" setting, whose own default is watch.
        if (Settings.getBoolean("forceActive." + id, Settings.getBoolean("forceActive", watch))) {
            shell.forceActive();
        }
    }

    private static Point getCenter(@NotNull Rectangle rectangle) {
        // Integer division truncates; e.g. rectangle (10,10,5,7) gives center (12,13).
        return new Point(rectangle.x + rectangle.width / 2, rectangle.y + rectangle.height / 2);
    }
}

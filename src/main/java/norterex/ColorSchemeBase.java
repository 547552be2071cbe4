/*
 * Decorates another ColorScheme: initialization, disposal and the cell, row, selection and default
 * colors pass through to the wrapped scheme with a non-null check, while link styling and text
 * colors come from five system colors fetched here and from four predicates a subclass supplies.
 * initialize must run before applyStyle or getTextColor, since those read fields that stay null
 * until then. isDrawingEnabled is final and false, so no subclass lets the renderer use its draw
 * cache.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public abstract class ColorSchemeBase
        implements ColorScheme {

    /**
     * Wrapped scheme receiving every delegated call; fixed at construction and never null.
     */
    private final ColorScheme inner;
    private Color plainBackground;
    private Color selectedBackground;
    private Color arrowColor;
    private Color highlightColor;
    /**
     * Same color as plainBackground; used as the non-selected fallback in both applyStyle and
     * getTextColor.
     */
    private Color defaultBackground;

    /**
     * These four predicates decide, from a link's endpoints or from a single row, which of this
     * class's own colors applyStyle and getTextColor pick; the subclass defines what counts as an
     * edge or an arrow row.
     */
    protected abstract boolean isRightEdge(GraphItem graphItem, GraphItem graphItem1);

    protected abstract boolean isLeftEdge(GraphItem graphItem, GraphItem graphItem1);

    protected abstract boolean isArrowUpRow(GraphItem graphItem);

    protected abstract boolean isArrowDownRow(GraphItem graphItem);

    protected ColorSchemeBase(ColorScheme colorScheme) {
        if (colorScheme == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.inner = colorScheme;
        }
    }

    public void initialize(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The device is passed down because every delegated getter returns colors the inner
            // scheme sets up in its own initialize.
            this.inner.initialize(device);
            this.plainBackground = device.getSystemColor(SWT.COLOR_GRAY);
            this.selectedBackground = device.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
            this.arrowColor = device.getSystemColor(SWT.COLOR_LIST_SELECTION);
            this.highlightColor = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
            this.defaultBackground = this.plainBackground;
        }
    }

    public void dispose() {
        this.inner.dispose();
    }

    /**
     * Un-highlighted links get plainBackground; highlighted ones are tested for a right edge
     * before a left edge, so a link satisfying both gets arrowColor, and only links matching
     * neither fall back to the selection-dependent color.
     */
    public void applyStyle(LaneLink link, List list, boolean renderSelection, boolean highLighted, StyleTarget styleTarget) {
        if (!highLighted) {
            styleTarget.setColor(this.plainBackground);
        } else if (this.isRightEdge(link.getFrom(), link.getTo())) {
            styleTarget.setColor(this.arrowColor);
        } else if (this.isLeftEdge(link.getFrom(), link.getTo())) {
            styleTarget.setColor(this.highlightColor);
        } else {
            styleTarget.setColor(renderSelection ? this.selectedBackground : this.defaultBackground);
        }
    }

    public Color getCellColor(GraphItem graphItem, RefInfo refInfo, boolean highLighted) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (refInfo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Color result = this.inner.getCellColor(graphItem, refInfo, highLighted);
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    /**
     * Final, so subclasses always go through the inner scheme; a null from it becomes an
     * IllegalStateException instead of reaching the painter.
     */
    public final Color getRowColor(GraphItem graphItem, boolean renderSelection) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Color result = this.inner.getRowColor(graphItem, renderSelection);
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    /**
     * Follows applyStyle's order with row predicates: without selection rendering the result is
     * plainBackground, then arrow-up rows get arrowColor, arrow-down rows highlightColor, and
     * other rows selectedBackground or defaultBackground by highLighted. Reaching the throw means
     * the chosen field is still null, that is, initialize has not run.
     */
    public final Color getTextColor(GraphItem graphItem, boolean highLighted, boolean renderSelection) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            if (!renderSelection) {
                Color backgroundColor = this.plainBackground;
                if (backgroundColor != null) {
                    return backgroundColor;
                }
            } else if (this.isArrowUpRow(graphItem)) {
                Color arrowColor = this.arrowColor;
                if (arrowColor != null) {
                    return arrowColor;
                }
            } else if (this.isArrowDownRow(graphItem)) {
                Color highlightColor = this.highlightColor;
                if (highlightColor != null) {
                    return highlightColor;
                }
            } else {
                Color selectedBackgroundColor = highLighted ? this.selectedBackground : this.defaultBackground;
                if (selectedBackgroundColor != null) {
                    return selectedBackgroundColor;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public final Color getSelectionColor(boolean startPoint) {
        Color result = this.inner.getSelectionColor(startPoint);
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public Color getDefaultColor() {
        Color result = this.inner.getDefaultColor();
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    /**
     * Final and false, so LogRowRenderer's canUseDrawCache rejects the cache for every scheme
     * built on this class.
     */
    public final boolean isDrawingEnabled() {
        return false;
    }

}

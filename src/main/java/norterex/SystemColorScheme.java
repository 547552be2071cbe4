/*
 * Supplies graph and row colors from the device's system palette, per-link colors created from
 * each link's ColorRef, and ref cell colors from a ColorCache delegate. initialize must run first:
 * it fetches the system colors, keeps the device for creating link colors and initializes the
 * delegate. dispose releases the delegate and every color this class created, leaving the system
 * colors alone since SWT owns those. isDrawingEnabled returns true, so renderers may use their
 * draw cache with this scheme.
 */
package norterex;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.richtext.gui.ColorRef;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public class SystemColorScheme
        implements ColorScheme {

    /**
     * Colors created by getColorFor, keyed by ColorRef; owned here and disposed in dispose.
     */
    private final Map colorCache = new HashMap();
    private final ColorCache delegate;
    private Color background;
    private Color normalText;
    private Color selectedText;
    private Color highlightText;
    private Color selectedBackground;
    /**
     * Fetched as SWT.COLOR_BLACK; returned by getRowColor for selected rendering.
     */
    private Color dimmedText;
    /**
     * Kept from initialize so getColorFor can create colors later; null before that.
     */
    private Device device;

    public SystemColorScheme(ColorCache colorCache) {
        this.delegate = colorCache;
    }

    public void initialize(Device device) {
        if (device == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            this.device = device;
            this.background = device.getSystemColor(SWT.COLOR_LIST_BACKGROUND);
            this.normalText = device.getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND);
            this.selectedText = device.getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT);
            this.highlightText = device.getSystemColor(SWT.COLOR_LIST_FOREGROUND);
            // Selected text and selected background share one system color.
            this.selectedBackground = this.selectedText;
            this.dimmedText = device.getSystemColor(SWT.COLOR_BLACK);
            this.delegate.initialize(device);
        }
    }

    public void dispose() {
        this.delegate.dispose();
        Iterator iterator = this.colorCache.values().iterator();

        while (iterator.hasNext()) {
            Color value = (Color) iterator.next();
            value.dispose();
        }

        this.colorCache.clear();
    }

    /**
     * Highlighted links take selectedText when selection is rendered, otherwise their own cached
     * link color; all other links take normalText.
     */
    public void applyStyle(LaneLink link, List list, boolean renderSelection, boolean highLighted, StyleTarget styleTarget) {
        if (highLighted) {
            styleTarget.setColor(renderSelection ? this.selectedText : this.getColorFor(link));
        } else {
            styleTarget.setColor(this.normalText);
        }

    }

    public Color getTextColor(GraphItem graphItem, boolean highLighted, boolean renderSelection) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            if (!renderSelection) {
                Color normalText = this.normalText;
                if (normalText != null) {
                    return normalText;
                }

            } else {
                // With selection rendered, highLighted picks selectedBackground, else the
                // overridable getHighlightColor hook; a null from either ends in the
                // IllegalStateException below, as does calling before initialize.
                Color color = highLighted ? this.selectedBackground : this.getHighlightColor(graphItem);
                if (color != null) {
                    return color;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public Color getCellColor(GraphItem graphItem, RefInfo refInfo, boolean highLighted) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (refInfo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            // Un-highlighted cells use the list background; highlighted cells ask the delegate for
            // the ref's color.
            if (!highLighted) {
                Color background = this.background;
                if (background != null) {
                    return background;
                }

            } else {
                Color reResult = this.delegate.getColor(refInfo);
                if (reResult != null) {
                    return reResult;
                }
            }

            throw new IllegalStateException("@NotNull method must not return null");
        }
    }

    public Color getRowColor(GraphItem graphItem, boolean renderSelection) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Color result = renderSelection ? this.dimmedText : this.normalText;
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    public Color getSelectionColor(boolean highLighted) {
        // Unlike the other getters, this one consults the delegate for its highlighted case.
        Color result = highLighted ? this.delegate.getDefaultColor() : this.normalText;
        if (result == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return result;
        }
    }

    public Color getDefaultColor() {
        Color background = this.background;
        if (background == null) {
            throw new IllegalStateException("@NotNull method must not return null");
        } else {
            return background;
        }
    }

    public boolean isDrawingEnabled() {
        return true;
    }

    /**
     * Hook for subclasses to vary the highlight per row; here every row gets highlightText.
     */
    protected Color getHighlightColor(GraphItem graphItem) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            return this.highlightText;
        }
    }

    /**
     * Creates a color the first time a ColorRef is seen, using the device from initialize, and
     * reuses the cached instance afterwards, so links sharing a ColorRef share one Color until
     * dispose clears the map.
     */
    protected Color getColorFor(LaneLink link) {
        ColorRef colorRef = link.getColorRef();
        Color color = (Color) this.colorCache.get(colorRef);
        if (color == null) {
            color = colorRef.createColor(this.device);
            this.colorCache.put(colorRef, color);
        }

        return color;
    }

}

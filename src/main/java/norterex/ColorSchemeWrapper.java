/*
 * Wraps another ColorScheme and forwards each call to it, so a subclass overrides only what it
 * changes. On the way it rejects required null arguments with IllegalArgumentException and turns a
 * null result from any color getter into IllegalStateException. dispose, applyStyle and
 * isDrawingEnabled are forwarded with no checks. The static unwrap follows nested wrappers down to
 * the first scheme that is not one.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Device;

public abstract class ColorSchemeWrapper
        implements ColorScheme {

    /**
     * The wrapped scheme, set once in the constructor and never null.
     */
    private final ColorScheme inner;

    /**
     * Strips all wrapper layers: a wrapper around a wrapper around a plain scheme yields the plain
     * scheme, and a scheme that is not a wrapper comes back as is.
     */
    public static ColorScheme unwrap(ColorScheme scheme) {
        if (scheme == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            // The recursion ends because inner is never null and each call goes one level deeper.
            return !(scheme instanceof ColorSchemeWrapper) ? scheme : unwrap(((ColorSchemeWrapper) scheme).inner);
        }
    }

    /**
     * A null scheme is refused here, which keeps inner non-null for every forwarding method and
     * for unwrap.
     */
    protected ColorSchemeWrapper(ColorScheme colorScheme) {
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
            this.inner.initialize(device);
        }
    }

    public void dispose() {
        this.inner.dispose();
    }

    /**
     * link, list and target are passed on as given, with no null checks.
     */
    public void applyStyle(LaneLink link, List list, boolean renderSelection, boolean highLighted, StyleTarget styleTarget) {
        this.inner.applyStyle(link, list, renderSelection, highLighted, styleTarget);
    }

    /**
     * Only graphItem and refInfo are checked; the boolean goes to the inner scheme unchanged.
     */
    public Color getCellColor(GraphItem graphItem, RefInfo refInfo, boolean highLighted) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else if (refInfo == null) {
            throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
        } else {
            Color result = this.inner.getCellColor(graphItem, refInfo, highLighted);
            // A null color from the inner scheme becomes IllegalStateException, so callers of the
            // wrapper never receive null; each color getter below repeats this check.
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    public Color getRowColor(GraphItem graphItem, boolean renderSelection) {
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

    public Color getTextColor(GraphItem graphItem, boolean highLighted, boolean renderSelection) {
        if (graphItem == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Color result = this.inner.getTextColor(graphItem, highLighted, renderSelection);
            if (result == null) {
                throw new IllegalStateException("@NotNull method must not return null");
            } else {
                return result;
            }
        }
    }

    public Color getSelectionColor(boolean startPoint) {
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

    public boolean isDrawingEnabled() {
        return this.inner.isDrawingEnabled();
    }

}

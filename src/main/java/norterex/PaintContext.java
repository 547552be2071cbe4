package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** Where and how one log row's graph is painted: its offset, focus state and row styles besides the label paint state. */
public final class PaintContext extends PaintTarget {
  public final int x;
  public final int y;
  public final boolean focused;
  public final GraphStyle styles;

  public PaintContext(int x, int y, boolean selected, boolean highlighted, boolean enabled, boolean focused, Color foreground,
                      @NotNull ColorScheme colorScheme, @NotNull GraphStyle styles) {
    super(selected, highlighted, enabled, foreground, colorScheme);
    this.x = x;
    this.y = y;
    this.focused = focused;
    this.styles = styles;
  }
}

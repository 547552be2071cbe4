package norterex;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;

/** How the labels of a graph row are drawn: selection state, foreground colour and colour scheme. */
public class PaintTarget {
  public final boolean selected;
  public final boolean highlighted;
  public final boolean enabled;
  public final Color foreground;
  public final ColorScheme colorScheme;

  public PaintTarget(boolean selected, boolean highlighted, boolean enabled, Color foreground, @NotNull ColorScheme colorScheme) {
    this.selected = selected;
    this.highlighted = highlighted;
    this.enabled = enabled;
    this.foreground = foreground;
    this.colorScheme = colorScheme;
  }

  public boolean isSelected() {
    return selected;
  }
}

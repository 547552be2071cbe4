package norterex;

import org.jetbrains.annotations.NotNull;

/** The colours a commit graph is painted with, with the cached drawing of its rows switched on or off. */
public final class GraphPainter extends ColorSchemeWrapper {
  private final boolean drawingEnabled;

  public GraphPainter(@NotNull ColorScheme colorScheme, boolean drawingEnabled) {
    super(colorScheme);
    this.drawingEnabled = drawingEnabled;
  }

  @Override
  public boolean isDrawingEnabled() {
    return drawingEnabled && super.isDrawingEnabled();
  }
}

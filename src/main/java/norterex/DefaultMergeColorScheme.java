/*
 * Allocates the four merge-view colours on a display from RGB values and owns them until dispose
 * releases them.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

/** The merge view colours of the text component preferences, allocated on a display. */
final class DefaultMergeColorScheme implements MergeColorScheme {
  /**
   * These colours were allocated by create and belong to this scheme, so only dispose should
   * release them.
   */
  private final Color[] colors;

  private DefaultMergeColorScheme(@NotNull Color[] colors) {
    this.colors = colors;
  }

  @NotNull
  static MergeColorScheme create(@NotNull RGB[] rgbs, @NotNull Display display) {
    // Fewer than four values are rejected. Any values after the fourth are ignored, so an array of
    // 5 uses only the first 4.
    if (rgbs.length < 4) {
      throw new IllegalArgumentException("A merge view needs 4 colours, got " + rgbs.length);
    }
    final Color[] colors = new Color[4];
    for (int i = 0; i < colors.length; i++) {
      // Each Color holds a display resource that stays allocated until dispose is called.
      colors[i] = new Color(display, rgbs[i]);
    }
    return new DefaultMergeColorScheme(colors);
  }

  @Override
  public void dispose() {
    for (Color color : colors) {
      color.dispose();
    }
  }
}

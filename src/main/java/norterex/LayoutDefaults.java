/*
 * Holds the lane colour palette and hands out a colour for any lane index by cycling through it.
 */
package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.miratra.richtext.gui.ColorRef;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/** The colours the lanes of the log graph take in turn. */
final class LayoutDefaults {
  /**
   * The shared default palette of eight colours.
   */
  private static final LayoutDefaults DEFAULT = new LayoutDefaults(Arrays.asList(
    ColorRef.of(new RGB(0, 102, 204)),
    ColorRef.of(new RGB(204, 0, 0)),
    ColorRef.of(new RGB(0, 153, 0)),
    ColorRef.of(new RGB(204, 102, 0)),
    ColorRef.of(new RGB(153, 0, 153)),
    ColorRef.of(new RGB(0, 153, 153)),
    ColorRef.of(new RGB(153, 102, 51)),
    ColorRef.of(new RGB(102, 102, 204))));

  private final List<ColorRef> laneColors;

  /**
   * The list must not be empty, because getLaneColor divides by its size.
   */
  LayoutDefaults(@NotNull List<ColorRef> laneColors) {
    this.laneColors = Collections.unmodifiableList(laneColors);
  }

  @NotNull
  static LayoutDefaults getDefault() {
    return DEFAULT;
  }

  @NotNull
  ColorRef getLaneColor(int lane) {
    // floorMod wraps any index into range, including negative ones: with eight colours, lane 9
    // gets colour 1 and lane -1 gets colour 7.
    return laneColors.get(Math.floorMod(lane, laneColors.size()));
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/** Limits and colours of the graph layout: how many lanes a row may hold before long lines are cut to arrows. */
final class LayoutOptions {
  private final int maxLanes;
  private final LayoutDefaults defaults;

  LayoutOptions(int maxLanes, @NotNull LayoutDefaults defaults) {
    this.maxLanes = maxLanes;
    this.defaults = defaults;
  }

  int getMaxLanes() {
    return maxLanes;
  }

  @NotNull
  LayoutDefaults getDefaults() {
    return defaults;
  }
}

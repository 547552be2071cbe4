/*
 * Holds, under one lock, a layout panel's chosen layout name, the set of hidden views and saved
 * size weights per key. Views count as visible until hidden, and reset restores the MAIN layout
 * with nothing hidden and no weights.
 */
package com.miratra.richtext.gui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a layout panel shows: the chosen layout, the hidden views and the saved sizes of its parts. */
public final class LayoutSettings {
  public static final String MAIN = "main";
  public static final String REVIEW = "review";

  private String layout = MAIN;
  private final Set<String> hiddenViews = new HashSet<>();
  /**
   * Arrays are cloned on the way in and out, so callers never share the stored copy.
   */
  private final Map<String, int[]> weights = new HashMap<>();

  @NotNull
  public synchronized String getLayout() {
    return layout;
  }

  public synchronized void setLayout(@NotNull String layout) {
    this.layout = layout;
  }

  public synchronized boolean isVisible(@NotNull String view) {
    return !hiddenViews.contains(view);
  }

  public synchronized void setVisible(@NotNull String view, boolean visible) {
    if (visible) {
      hiddenViews.remove(view);
    }
    else {
      hiddenViews.add(view);
    }
  }

  @Nullable
  public synchronized int[] getWeights(@NotNull String key) {
    final int[] saved = weights.get(key);
    // Returns null when nothing was saved under the key.
    return saved != null ? saved.clone() : null;
  }

  public synchronized void setWeights(@NotNull String key, @NotNull int[] values) {
    weights.put(key, values.clone());
  }

  public synchronized void reset() {
    layout = MAIN;
    hiddenViews.clear();
    weights.clear();
  }
}

/*
 * Builds a tree of SashForms from a LayoutSpec and places registered views in it, inside a
 * composite whose StackLayout shows the root sash. layout picks the wide spec when the settings
 * name the review layout and the compact spec otherwise. Each rebuild pulls all views back into
 * the composite, disposes the old sashes and builds anew, leaving out views that are hidden or not
 * registered. Sash weights are read from and saved to the settings under the layout name plus a
 * key that follows the sash's place in the tree. The actions change the settings and then rebuild.
 */
package com.miratra.richtext.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.ContentComponent;

/** A panel that arranges named views in nested split panes, in a compact or a wide layout. */
public abstract class LayoutPanel {
  @NotNull
  private final Composite composite;
  @NotNull
  private final LayoutSettings settings;
  /**
   * Keeps insertion order; adding a name again replaces its control.
   */
  private final Map<String, Control> views = new LinkedHashMap<>();
  /**
   * Every sash built, nested ones included, so saving can walk them all.
   */
  private final List<SashForm> sashes = new ArrayList<>();
  private final StackLayout stack = new StackLayout();

  protected LayoutPanel(@NotNull Composite parent, @NotNull LayoutSettings settings) {
    this.settings = settings;
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(stack);
  }

  protected abstract LayoutSpec createCompactLayout();

  protected abstract LayoutSpec createWideLayout();

  public final void addView(@NotNull String name, @NotNull Control control) {
    views.put(name, control);
  }

  public final void layout() {
    applyLayout(LayoutSettings.REVIEW.equals(settings.getLayout()) ? createWideLayout() : createCompactLayout());
  }

  protected void applyLayout(@NotNull LayoutSpec specification) {
    for (Control view : views.values()) {
      // Views are moved out first because disposing a sash disposes its children; any view not
      // placed again stays hidden by the StackLayout.
      view.setParent(composite);
    }
    for (SashForm sash : sashes) {
      // Nested sashes are already gone once their parent is disposed, hence the check.
      if (!sash.isDisposed()) {
        sash.dispose();
      }
    }
    sashes.clear();
    // build returns null when no view is shown, and the stack then shows nothing.
    stack.topControl = build(specification, composite, "root");
    // Laying out all descendants lets the new sashes and the reparented views take their sizes.
    composite.layout(true, true);
  }

  @NotNull
  public final ContentComponent createLayoutAction(@NotNull String layout) {
    return new LayoutAction(layout.equals(LayoutSettings.REVIEW) ? "Review Layout" : "Main Layout", () -> {
      settings.setLayout(layout);
      layout();
    });
  }

  @NotNull
  public final ContentComponent createResetLayoutAction() {
    return new LayoutAction("Reset Layout", () -> {
      settings.reset();
      layout();
    });
  }

  @NotNull
  public final ContentComponent createSaveLayoutAction() {
    return new LayoutAction("Save Layout", () -> {
      for (SashForm sash : sashes) {
        if (!sash.isDisposed()) {
          // Uses the same "layout.key" name that build reads the weights from.
          settings.setWeights(settings.getLayout() + "." + sash.getData(), sash.getWeights());
        }
      }
    });
  }

  @NotNull
  public final ContentComponent createViewAction(@NotNull String view) {
    // The label upper-cases the first letter, so view must not be empty; "outline" becomes
    // "Outline".
    final LayoutAction action = new LayoutAction(Character.toUpperCase(view.charAt(0)) + view.substring(1), null);
    action.setCheckable(true);
    action.setChecked(settings.isVisible(view));
    // Set after construction because the task refers to the action itself to update its check
    // mark.
    action.task = () -> {
      settings.setVisible(view, !settings.isVisible(view));
      action.setChecked(settings.isVisible(view));
      layout();
    };
    return action;
  }

  @Nullable
  private Control build(@NotNull LayoutSpec spec, @NotNull Composite parent, @NotNull String key) {
    // shown and weights stay index-aligned; both follow the spec's order with hidden parts
    // dropped.
    final List<Object> shown = new ArrayList<>();
    final List<Integer> weights = new ArrayList<>();
    for (Object element : spec.elements) {
      if (element instanceof LayoutSpec.Item) {
        final LayoutSpec.Item item = (LayoutSpec.Item) element;
        if (views.containsKey(item.name) && settings.isVisible(item.name)) {
          shown.add(item);
          // A horizontal split shares out width, a vertical one height.
          weights.add(spec.horizontal ? item.width : item.height);
        }
      }
      else if (((LayoutSpec) element).hasVisible(this)) {
        shown.add(element);
        // A nested group's weight is its largest item along this split's direction.
        weights.add(((LayoutSpec) element).weight(spec.horizontal));
      }
    }
    if (shown.isEmpty()) {
      return null;
    }
    final SashForm sash = new SashForm(parent, spec.horizontal ? SWT.HORIZONTAL : SWT.VERTICAL);
    // The key stored as the sash's data lets saving rebuild the settings name.
    sash.setData(key);
    sashes.add(sash);
    // index counts only shown elements, so hiding one part changes the keys of later nested
    // groups; groups at shown positions 0 and 1 of the root get "root.0" and "root.1".
    int index = 0;
    for (Object element : shown) {
      if (element instanceof LayoutSpec.Item) {
        final Control view = views.get(((LayoutSpec.Item) element).name);
        view.setParent(sash);
        // Visibility is restored here because the StackLayout hid the view while it sat directly
        // in the composite.
        view.setVisible(true);
      }
      else {
        // Never null, since only groups with a visible view reach this list.
        build((LayoutSpec) element, sash, key + "." + index);
      }
      index++;
    }
    final int[] saved = settings.getWeights(settings.getLayout() + "." + key);
    // SashForm needs exactly one weight per child, so saved weights for a different number of
    // shown parts fall back to the defaults.
    if (saved != null && saved.length == shown.size()) {
      sash.setWeights(saved);
    }
    else {
      final int[] values = new int[weights.size()];
      for (int i = 0; i < values.length; i++) {
        // Example: widths 300 and 0 give weights {300, 1}, so even a zero-sized view gets a share.
        values[i] = Math.max(1, weights.get(i));
      }
      sash.setWeights(values);
    }
    return sash;
  }

  private static final class LayoutAction extends ContentComponent {
    @Nullable
    Runnable task;

    LayoutAction(@NotNull String text, @Nullable Runnable task) {
      super(text);
      this.task = task;
    }

    @Override
    protected void execute() {
      // A view action has no task until createViewAction assigns one.
      if (task != null) {
        task.run();
      }
    }
  }

  /** Views and nested groups stacked in rows, or side by side when made with {@link LayoutFactory#create()}. */
  public static final class LayoutSpec {
    /**
     * true lays the children out side by side in a horizontal SashForm; false stacks them in rows.
     */
    final boolean horizontal;
    /**
     * Holds only Item and nested LayoutSpec objects; every method casts anything that is not an
     * Item to LayoutSpec.
     */
    final List<Object> elements = new ArrayList<>();

    public LayoutSpec() {
      this(false);
    }

    LayoutSpec(boolean horizontal) {
      this.horizontal = horizontal;
    }

    public void add(@NotNull String name, int width, int height, boolean fill) {
      elements.add(new Item(name, width, height, fill));
    }

    public void addSpec(@NotNull LayoutSpec spec) {
      elements.add(spec);
    }

    public void addColumns(@NotNull LayoutSpec spec) {
      final LayoutSpec columns = new LayoutSpec(true);
      // Only the element references are copied into a new horizontal group, so the given spec's
      // own orientation is dropped.
      columns.elements.addAll(spec.elements);
      elements.add(columns);
    }

    @Nullable
    Item find(@NotNull String name) {
      for (Object element : elements) {
        // Searches depth-first and returns the first item with the name, in element order.
        final Item item = element instanceof Item ? (Item) element : ((LayoutSpec) element).find(name);
        if (item != null && item.name.equals(name)) {
          return item;
        }
      }
      return null;
    }

    boolean hasVisible(@NotNull LayoutPanel panel) {
      for (Object element : elements) {
        // The same visibility test as build: the view must be registered and visible in the
        // settings.
        if (element instanceof Item ? panel.views.containsKey(((Item) element).name) && panel.settings.isVisible(((Item) element).name)
                                    : ((LayoutSpec) element).hasVisible(panel)) {
          return true;
        }
      }
      return false;
    }

    int weight(boolean horizontal) {
      int result = 0;
      for (Object element : elements) {
        // Example: items 200 and 350 wide in a horizontal parent give a weight of 350.
        result = Math.max(result, element instanceof Item ? (horizontal ? ((Item) element).width : ((Item) element).height)
                                                          : ((LayoutSpec) element).weight(horizontal));
      }
      return result;
    }

    /** A view of the layout: its name and its share of the width and the height. */
    public static final class Item {
      final String name;
      final int width;
      final int height;
      final boolean fill;
      boolean fixed;

      Item(@NotNull String name, int width, int height, boolean fill) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.fill = fill;
      }

      public void setFixed(boolean fixed) {
        this.fixed = fixed;
      }
    }
  }

  /** Makes the root of a layout and finds the views in it. */
  public static final class LayoutFactory {
    private LayoutFactory() {
    }

    @NotNull
    public static LayoutSpec create() {
      // The root is horizontal, so its top-level parts sit side by side.
      return new LayoutSpec(true);
    }

    @NotNull
    public static LayoutSpec.Item wrap(@NotNull String name, @NotNull LayoutSpec spec) {
      // Throws instead of returning null, so a misnamed view fails while the layout is being set
      // up.
      final LayoutSpec.Item item = spec.find(name);
      if (item == null) {
        throw new IllegalArgumentException("no view " + name + " in the layout");
      }
      return item;
    }
  }
}

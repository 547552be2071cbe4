/*
 * Builds the toolbar tab of a customize dialog around a two-list chooser. load() fills the chooser
 * from the toolbar's current entries and the registry's actions, and save() writes the chosen
 * order back. A null action id stands for a separator in both directions. save() does nothing
 * until setTab has created the control.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.miratra.richtext.gui.Section;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The toolbar tab of the customize dialog: the actions shown in the toolbar, chosen from the window's actions and ordered.
final class SchemePanel {

  @NotNull
  private final ActionRegistry actionRegistry;
  @NotNull
  private final DualTableChooser chooser = new ToolbarChooser();
  @Nullable
  private Composite control;

  SchemePanel(@NotNull ActionRegistry actionRegistry) {
    this.actionRegistry = actionRegistry;
  }

  @NotNull
  String getTitle() {
    return "Toolbar";
  }

  void setTab(@NotNull TabItem tab) {
    final Composite panel = new Composite(tab.getParent(), SWT.NONE);
    panel.setLayout(new GridLayout());
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
    data.heightHint = 400;
    chooser.createControl("Move the actions to show in the toolbar into the right list and order them there.", panel).setLayoutData(data);
    control = panel;
    tab.setControl(panel);
  }

  void load(@NotNull ToolbarBuilder toolbar, @NotNull Set selectedKeys) {
    final List<Object> shown = new ArrayList<Object>();
    for (final ActionId id : toolbar.getEntries()) {
      // Ids the registry no longer knows are dropped, while a null id becomes a separator.
      final ActionItem item = id != null ? actionRegistry.getItem(id) : null;
      if (item != null) {
        shown.add(new Entry(item));
      } else if (id == null) {
        shown.add(new Separator());
      }
    }
    // The full list holds the shown entries, then one separator, then the other registry actions;
    // contains() finds duplicates because Entry compares by id.
    final List<Object> all = new ArrayList<Object>(shown);
    all.add(new Separator());
    for (final ActionItem item : actionRegistry.getItems()) {
      final Entry entry = new Entry(item);
      // An empty key set admits every action; otherwise only actions whose id is in the set are
      // offered.
      if (!all.contains(entry) && (selectedKeys.isEmpty() || selectedKeys.contains(item.getId()))) {
        all.add(entry);
      }
    }
    chooser.setSelectedItems(shown, all);
  }

  void save(@NotNull ToolbarBuilder toolbar) {
    if (control == null) {
      return;
    }
    final List<ActionId> entries = new ArrayList<ActionId>();
    for (final Object item : chooser.getSelectedItems()) {
      // Separators go back as null entries, so they keep their position in the toolbar order.
      entries.add(item instanceof Entry ? ((Entry)item).id : null);
    }
    toolbar.setEntries(entries);
  }

  // an action of the lists, shown by its label
  private static final class Entry {
    @NotNull
    private final ActionId id;
    @NotNull
    private final String label;

    private Entry(@NotNull ActionItem item) {
      this.id = item.getId();
      // The label drops ampersands and any '...': '&Open...' shows as 'Open'.
      this.label = item.getText().replace("&", "").replace("...", "");
    }

    @Override
    public boolean equals(Object other) {
      return other instanceof Entry && ((Entry)other).id.equals(id);
    }

    @Override
    public int hashCode() {
      return id.hashCode();
    }

    @Override
    public String toString() {
      return label;
    }
  }

  // a separator of the tool bar: the left list keeps one, each added one is a new one
  private static final class Separator {
    @Override
    public String toString() {
      return "Separator";
    }
  }

  private static final class ToolbarChooser extends DualTableChooser {
    private ToolbarChooser() {
      super(true);
    }

    /**
     * Separators are the only items this chooser converts, and each conversion returns a new
     * Separator, distinct by identity from every other.
     */
    @Override
    protected boolean needsConversion(Object item) {
      return item instanceof Separator;
    }

    @NotNull
    @Override
    protected Object convert(@NotNull Object item) {
      return new Separator();
    }

    @Override
    protected Section createSection(String title) {
      // An empty anonymous Section; the title argument is not used.
      return new Section() {
      };
    }
  }
}

/*
 * The keys map is the working copy of accelerators by action id. refresh rebuilds it from the host
 * and the actions, the key field and the Remove button change it through assign, and save writes
 * it back to the host and the action items. fill redraws the table from the map and does nothing
 * before setTab has created the table.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import com.miratra.richtext.gui.KeyStroke;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The accelerators tab of the customize dialog: one row per action of the menu bar, the accelerator typed in a field.
final class KeysPanel {

  @NotNull
  private final MenuBar menuBar;
  @NotNull
  private final ActionRegistry actionRegistry;
  @NotNull
  private final OwnerWindow ownerWindow;
  /**
   * Keeps the registry's action order. A key mapped to null means the action explicitly has no
   * accelerator, while an absent key means save leaves that action alone.
   */
  private final Map<ActionId, KeyStroke> keys = new LinkedHashMap<ActionId, KeyStroke>();
  @Nullable
  private Table table;
  @Nullable
  private Text field;

  private KeysPanel(@NotNull MenuBar menuBar, @NotNull ActionRegistry actionRegistry, @NotNull OwnerWindow ownerWindow) {
    this.menuBar = menuBar;
    this.actionRegistry = actionRegistry;
    this.ownerWindow = ownerWindow;
  }

  @NotNull
  static KeysPanel create(@NotNull MenuBar menuBar, @NotNull ActionRegistry actionRegistry, @NotNull OwnerWindow ownerWindow) {
    return new KeysPanel(menuBar, actionRegistry, ownerWindow);
  }

  @NotNull
  String getTitle() {
    return "Accelerators";
  }

  void setTab(@NotNull TabItem tab) {
    final Composite panel = new Composite(tab.getParent(), SWT.NONE);
    panel.setLayout(new GridLayout(3, false));
    final Table keyTable = new Table(panel, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
    final GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
    tableData.heightHint = 360;
    keyTable.setLayoutData(tableData);
    keyTable.setHeaderVisible(true);
    for (final String title : new String[]{"Action", "Accelerator"}) {
      final TableColumn column = new TableColumn(keyTable, SWT.NONE);
      column.setText(title);
      column.setWidth(260);
    }
    new Label(panel, SWT.NONE).setText("Press the new accelerator:");
    // Read-only, and the KeyDown listener cancels every key press, so the field only ever shows
    // what assign writes into it.
    final Text keyField = new Text(panel, SWT.BORDER | SWT.READ_ONLY);
    keyField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    final Button removeButton = new Button(panel, SWT.PUSH);
    removeButton.setText("Remove");
    keyField.addListener(SWT.KeyDown, event -> {
      event.doit = false;
      // A key code that is itself a modifier, such as Ctrl pressed alone, is ignored, so the
      // stroke is captured on the next key; for example, Ctrl+S gives modifiers Ctrl and the key
      // code of S.
      if (keyTable.getSelectionCount() == 1 && event.keyCode != 0 && (event.keyCode & SWT.MODIFIER_MASK) == 0) {
        assign(keyTable.getSelection()[0], KeyStroke.of(event.stateMask & SWT.MODIFIER_MASK, event.keyCode));
      }
    });
    removeButton.addListener(SWT.Selection, event -> {
      if (keyTable.getSelectionCount() == 1) {
        assign(keyTable.getSelection()[0], null);
      }
    });
    keyTable.addListener(SWT.Selection, event -> keyField.setText(keyTable.getSelectionCount() == 1 ? keyTable.getSelection()[0].getText(1) : ""));
    table = keyTable;
    field = keyField;
    tab.setControl(panel);
    // When the map is empty, every action is listed with a blank accelerator.
    fill();
  }

  void refresh(@NotNull HostRegistry host) {
    keys.clear();
    for (final ActionItem item : actionRegistry.getItems()) {
      final ActionId id = item.getId();
      if (host.isCustomized(id)) {
        keys.put(id, host.getKeyStroke(id));
      }
      else {
        final int accelerator = item.getAccelerator();
        // Splits the SWT accelerator: modifier bits become the modifiers and the rest is the key
        // code. For example, SWT.MOD1 | 'S' gives modifiers MOD1 and key code 'S'; 0 means no
        // accelerator.
        keys.put(id, accelerator == 0 ? null : KeyStroke.of(accelerator & SWT.MODIFIER_MASK, accelerator & ~SWT.MODIFIER_MASK));
      }
    }
    fill();
  }

  void save(@NotNull HostRegistry host) {
    for (final ActionItem item : actionRegistry.getItems()) {
      final ActionId id = item.getId();
      // Actions missing from the map, such as ones registered after the last refresh, are left
      // untouched.
      if (!keys.containsKey(id)) {
        continue;
      }
      final KeyStroke key = keys.get(id);
      host.setKeyStroke(id, key);
      // A null stroke clears the accelerator by passing zero for both key code and modifiers.
      item.setAccelerator(key == null ? 0 : key.getKeyCode(), key == null ? 0 : key.getModifiers());
    }
  }

  private void fill() {
    if (table == null || table.isDisposed()) {
      return;
    }
    table.removeAll();
    for (final ActionItem item : actionRegistry.getItems()) {
      // While the map is empty every action gets a row; once it holds entries, only actions in it
      // are shown.
      if (!keys.containsKey(item.getId()) && !keys.isEmpty()) {
        continue;
      }
      final TableItem row = new TableItem(table, SWT.NONE);
      final KeyStroke key = keys.get(item.getId());
      // Strips mnemonic ampersands and ellipses, so "&Save As..." shows as "Save As".
      row.setText(new String[]{item.getText().replace("&", "").replace("...", ""), key == null ? "" : key.toString()});
      row.setData(item);
    }
  }

  private void assign(@NotNull TableItem row, @Nullable KeyStroke key) {
    final ActionItem item = (ActionItem)row.getData();
    // Rejects a stroke that another action already holds; giving an action its own stroke again
    // passes, and a null key skips the check, so removal always succeeds.
    for (final Map.Entry<ActionId, KeyStroke> entry : keys.entrySet()) {
      if (key != null && key.equals(entry.getValue()) && !entry.getKey().equals(item.getId())) {
        Dialogs.showError("Customize", "The accelerator " + key + " is already used.", null, true, ownerWindow);
        return;
      }
    }
    keys.put(item.getId(), key);
    row.setText(1, key == null ? "" : key.toString());
    if (field != null && !field.isDisposed()) {
      field.setText(row.getText(1));
    }
  }
}

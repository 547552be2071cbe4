/*
 * Builds the compare window's bottom bar, with a title row, a button for the diff action and a
 * Close button. It also installs a display-wide key filter, so the diff action's key works
 * anywhere in this shell. The calls run in this order: createControl builds the widgets, install
 * adds the filter, opened syncs the button and focuses the diff view, and dispose removes the
 * filter. The setting listener added in the constructor keeps the button's text and enabled state
 * in line with the action.
 */
package norterex;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.richtext.gui.GuiStrings;
import com.miratra.richtext.gui.KeyStroke;

/** The bottom panel of a file compare window: which files are compared, the window's diff action with its key, and closing. */
final class ComparePanel {
  @NotNull
  private final DiffWindow window;
  @NotNull
  private final CompareSide leftFile;
  @NotNull
  private final CompareSide rightFile;
  @Nullable
  private final String rightTitle;
  @NotNull
  private final ViewContext accelerators;
  @NotNull
  private final ContentComponent diffSource;
  /**
   * Stays null until createControl runs, so updates that arrive earlier do nothing.
   */
  @Nullable
  private Button sourceButton;
  @Nullable
  private Shell shell;
  @Nullable
  private Listener keyFilter;
  /**
   * The setting listener is never removed, so this flag stops it from touching widgets after
   * dispose.
   */
  private boolean disposed;

  ComparePanel(@NotNull OwnerWindow ownerWindow, @NotNull ViewModel viewModel, @NotNull DiffWindow window, @NotNull CompareSide leftFile,
               @NotNull CompareSide rightFile, @Nullable String rightTitle, @NotNull FileCompareActions actions, @NotNull ViewContext accelerators,
               @NotNull PathChangeListener pathListener, @NotNull ContentComponent diffSource, @NotNull ConfigStore2 configStore,
               @NotNull GuiStrings strings) {
    this.window = window;
    this.leftFile = leftFile;
    this.rightFile = rightFile;
    this.rightTitle = rightTitle;
    this.accelerators = accelerators;
    this.diffSource = diffSource;
    // Any setting change refreshes the button, whichever setting name it reports.
    diffSource.addSettingListener(name -> updateSourceButton());
  }

  @NotNull
  public Control createControl(@NotNull Shell shell) {
    final Composite panel = new Composite(shell, SWT.NONE);
    panel.setLayout(new GridLayout(3, false));
    final Label title = new Label(panel, SWT.NONE);
    // When a right title is given, it replaces the right file's own label.
    title.setText(leftFile.getLabel() + " \u2194 " + (rightTitle != null ? rightTitle : rightFile.getLabel()));
    title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    sourceButton = ButtonFactory.create(diffSource, panel);
    final Button closeButton = new Button(panel, SWT.PUSH);
    closeButton.setText("Close");
    closeButton.addListener(SWT.Selection, event -> shell.close());
    return panel;
  }

  /** Lets the key of the diff action, as the keymap or the action sets it, run the action anywhere in the window. */
  public void install(@NotNull FileCompareBase frame) {
    final Shell frameShell = frame.getShell();
    final Display display = frameShell.getDisplay();
    shell = frameShell;
    keyFilter = event -> {
      final KeyStroke key = getKeyStroke();
      // Keys are ignored when no key stroke is bound, when the event comes from another shell, or
      // when the action is disabled.
      if (key == null || !isInShell(event.widget) || !diffSource.isEnabled()) {
        return;
      }
      // Modifiers must match exactly after masking. If the bound key is Ctrl+D, then Ctrl+Shift+D
      // does not fire it.
      if ((event.stateMask & SWT.MODIFIER_MASK) == key.getModifiers() && event.keyCode == key.getKeyCode()) {
        // Clearing doit keeps the key away from the focused widget, so the key does only one
        // thing.
        event.doit = false;
        diffSource.execute();
      }
    };
    // A display filter sees key presses before any control does, so focus inside the window does
    // not matter.
    display.addFilter(SWT.KeyDown, keyFilter);
  }

  public void opened() {
    updateSourceButton();
    final Control diffControl = window.getDiffView().getControl();
    // The diff view may already be gone if the window closed quickly, and setting focus on a
    // disposed control would throw.
    if (!diffControl.isDisposed()) {
      diffControl.setFocus();
    }
  }

  public void dispose() {
    disposed = true;
    // Removal is skipped if install never ran or the display is already disposed.
    if (shell != null && keyFilter != null && !shell.getDisplay().isDisposed()) {
      shell.getDisplay().removeFilter(SWT.KeyDown, keyFilter);
    }
    keyFilter = null;
  }

  @Nullable
  private KeyStroke getKeyStroke() {
    // A keymap entry for the action's id overrides the component's own key stroke. If the entry is
    // present but maps to null, null is returned and the default key is not used.
    final ActionId id = diffSource.getActionId();
    if (id != null) {
      final Map<String, KeyStroke> entries = accelerators.getEntries();
      if (entries.containsKey(id.getValue())) {
        return entries.get(id.getValue());
      }
    }
    return diffSource.getKeyStroke();
  }

  private boolean isInShell(@Nullable Widget widget) {
    // Compares shells by identity, so keys typed into other windows on the same display are
    // ignored.
    return widget instanceof Control && !widget.isDisposed() && ((Control) widget).getShell() == shell;
  }

  private void updateSourceButton() {
    final Button button = sourceButton;
    if (disposed || button == null || button.isDisposed()) {
      return;
    }
    button.setText(diffSource.getText());
    button.setEnabled(diffSource.isEnabled());
    // The button's text can change length, so the parent is laid out again to resize it.
    button.getParent().layout();
  }
}

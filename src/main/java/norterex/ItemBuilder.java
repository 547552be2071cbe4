/*
 * Each add method creates one widget in the bar and gives it grid data through place. finish must
 * run after the last item is added, because it sets one column per child and so puts every item in
 * a single row. Push buttons built from a content component keep in step with it through a setting
 * listener.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/** Fills the button bar of a dialog: buttons for actions, check boxes and labels, each at its place. */
public final class ItemBuilder {
  @NotNull
  private final Composite bar;

  public ItemBuilder(@NotNull Composite bar) {
    this.bar = bar;
  }

  /**
   * Same as checkbox, which places the box at the left.
   */
  @NotNull
  public Button add(@NotNull String checkboxText) {
    return checkbox(checkboxText);
  }

  @NotNull
  public Button checkbox(@NotNull String text) {
    final Button button = new Button(bar, SWT.CHECK);
    button.setText(text);
    place(button, Alignment.LEFT);
    return button;
  }

  @NotNull
  public Label add(@NotNull Image image) {
    final Label label = new Label(bar, SWT.NONE);
    label.setImage(image);
    place(label, Alignment.LEFT);
    return label;
  }

  @NotNull
  public Label add(@NotNull String text, @NotNull Alignment alignment) {
    final Label label = new Label(bar, SWT.NONE);
    label.setText(text);
    place(label, alignment);
    return label;
  }

  /**
   * The button copies text, enabled state and visibility from the action now and again on each
   * setting change; a null text shows as empty.
   */
  @NotNull
  public Button add(@NotNull ContentComponent action, @NotNull Alignment alignment) {
    final Button button = new Button(bar, SWT.PUSH);
    final String text = action.getText();
    button.setText(text != null ? text : "");
    button.setEnabled(action.isEnabled());
    button.setVisible(action.isVisible());
    // A click runs the action and passes it the button.
    button.addListener(SWT.Selection, event -> action.perform(button));
    action.addSettingListener(name -> {
      // The listener can outlive the button, so it ignores a disposed button.
      if (!button.isDisposed()) {
        final String label = action.getText();
        button.setText(label != null ? label : "");
        button.setEnabled(action.isEnabled());
        button.setVisible(action.isVisible());
      }
    });
    place(button, alignment);
    return button;
  }

  /**
   * addButton, button and createItem all pass their arguments straight to add.
   */
  @NotNull
  public Button addButton(@NotNull ContentComponent action, @NotNull Alignment alignment) {
    return add(action, alignment);
  }

  @NotNull
  public Button button(@NotNull ContentComponent action, @NotNull Alignment alignment) {
    return add(action, alignment);
  }

  @NotNull
  public Button createItem(@NotNull ContentComponent item, @NotNull Alignment alignment) {
    return add(item, alignment);
  }

  public void finish() {
    // Math.max keeps at least one column when the bar is empty.
    final GridLayout layout = new GridLayout(Math.max(1, bar.getChildren().length), false);
    layout.marginWidth = 0;
    bar.setLayout(layout);
    bar.layout(true);
  }

  /**
   * Only CENTER and the default branch grab spare width; any alignment other than the three named
   * ones fills the cell.
   */
  private static void place(@NotNull Control control, @NotNull Alignment alignment) {
    final GridData data;
    switch (alignment) {
      case LEFT:
        data = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        break;
      case CENTER:
        data = new GridData(SWT.CENTER, SWT.CENTER, true, false);
        break;
      case RIGHT:
        data = new GridData(SWT.END, SWT.CENTER, false, false);
        break;
      default:
        data = new GridData(SWT.FILL, SWT.CENTER, true, false);
        break;
    }
    control.setLayoutData(data);
  }
}

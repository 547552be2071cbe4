package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class ButtonFactory {
  private ButtonFactory() {
  }

  /** A push button showing the action's text that runs the action when pressed, enabled as the action is. */
  @NotNull
  public static Button create(@NotNull ContentComponent action, @NotNull Composite parent) {
    final Button button = new Button(parent, SWT.PUSH);
    button.setText(action.getText());
    button.setEnabled(action.isEnabled());
    action.addSettingListener(name -> {
      if (name.equals("Enabled") && !button.isDisposed()) {
        button.setEnabled(action.isEnabled());
      }
    });
    button.addListener(SWT.Selection, event -> {
      if (action.isEnabled()) {
        action.execute();
      }
    });
    return button;
  }
}

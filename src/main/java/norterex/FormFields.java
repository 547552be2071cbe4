package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

// Labels of form fields: the first letter becomes the mnemonic unless the text has one.
final class FormFields {

  private FormFields() {
  }

  @NotNull
  static String label(@NotNull String text) {
    return text.indexOf('&') >= 0 || text.isEmpty() ? text : "&" + text;
  }

  @NotNull
  static Label createLabel(@NotNull String text, @NotNull Composite parent) {
    final Label label = new Label(parent, SWT.NONE);
    label.setText(label(text));
    return label;
  }
}

/*
 * Creates a bordered read-only Text holding the given content. With a null label the Text stands
 * alone. Otherwise the Text sits in a two-column composite after the label. getControl returns the
 * outermost control, either the Text or that composite, for the caller to lay out.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A text that can be selected and copied but not edited, with an optional label in front. */
final class ReadOnlyTextField {
  @NotNull
  private final Control control;

  @NotNull
  public static ReadOnlyTextField create(@Nullable String label, @NotNull String text, @NotNull Composite parent) {
    if (label == null) {
      return new ReadOnlyTextField(createText(text, parent));
    }
    final Composite panel = new Composite(parent, SWT.NONE);
    final GridLayout layout = new GridLayout(2, false);
    // Zero margins let the labelled field line up with controls placed directly in the parent.
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    panel.setLayout(layout);
    new Label(panel, SWT.NONE).setText(label);
    // Only the field takes the extra width, so the label keeps its natural size.
    createText(text, panel).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    return new ReadOnlyTextField(panel);
  }

  private ReadOnlyTextField(@NotNull Control control) {
    this.control = control;
  }

  @NotNull
  public Control getControl() {
    return control;
  }

  @NotNull
  private static Text createText(@NotNull String text, @NotNull Composite parent) {
    final Text field = new Text(parent, SWT.BORDER | SWT.READ_ONLY);
    field.setText(text);
    return field;
  }
}

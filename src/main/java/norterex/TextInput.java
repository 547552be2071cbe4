package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A labelled text field, one line or several, whose empty text reads as none. */
class TextInput extends AccountTextField {
  TextInput(@Nullable String label, boolean multiLine, @NotNull Composite parent) {
    super(label, multiLine ? SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.BORDER | SWT.SINGLE, parent);
  }

  @Override
  @Nullable
  public String getText() {
    return getNonEmptyText();
  }

  @Override
  @Nullable
  public String getNonEmptyText() {
    return Strings.trimToNull(getTextWidget().getText());
  }

  public void applyLayout(@NotNull ChangeListener changeListener) {
    addChangeListener(changeListener);
  }

  public void reset() {
    final Text text = getTextWidget();
    text.setSelection(0);
    text.setTopIndex(0);
  }
}

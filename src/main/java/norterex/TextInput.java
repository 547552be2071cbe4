package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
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

  /** Lays out the label before the field, which fills its parent's width (at least 60 columns) and, with several lines, shows five of them. */
  public void applyLayout(@NotNull ChangeListener changeListener) {
    addChangeListener(changeListener);
    final Text text = getTextWidget();
    final boolean multiLine = (text.getStyle() & SWT.MULTI) != 0;
    final GridLayout layout = new GridLayout(2, false);
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    text.getParent().setLayout(layout);
    getLabelControl().setLayoutData(new GridData(SWT.BEGINNING, multiLine ? SWT.BEGINNING : SWT.CENTER, false, false));
    final GridData data = new GridData(SWT.FILL, SWT.FILL, true, multiLine);
    data.heightHint = multiLine ? 5 * text.getLineHeight() : SWT.DEFAULT;
    text.setLayoutData(data);
    setVisibleColumns(60);
  }

  public void reset() {
    final Text text = getTextWidget();
    text.setSelection(0);
    text.setTopIndex(0);
  }
}

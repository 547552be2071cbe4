/*
 * Pairs a styled text control with the link label that shows its value; both are fixed at
 * construction and exposed directly.
 */
package norterex;

import org.eclipse.swt.custom.StyledText;
import org.jetbrains.annotations.NotNull;

public final class TextRow {
  public final StyledText textControl;
  public final com.miratra.richtext.gui.LinkLabel valueLabel;

  public TextRow(@NotNull StyledText textControl, @NotNull com.miratra.richtext.gui.LinkLabel valueLabel) {
    this.textControl = textControl;
    this.valueLabel = valueLabel;
  }
}

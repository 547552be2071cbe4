/*
 * Gives copy actions what they need from a control: whether copying is possible, the selected text
 * and the selection range.
 */
package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

public interface CopyContext {
  @NotNull
  Control getControl();

  boolean canCopy();

  String getSelectedText();

  @NotNull
  Point getSelection();
}

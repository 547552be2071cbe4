/*
 * Tooltip callback for a LineDecorator. It looks up the line item under the pointer's y position
 * and has the delegate build a styled tooltip for it, or clears the tooltip when no item is there.
 */
package norterex;

import com.miratra.richtext.gui.ShowCallback;
import com.miratra.richtext.gui.StyledTextImpl;
import org.eclipse.swt.graphics.Point;
import org.jetbrains.annotations.NotNull;

class HoverListener implements ShowCallback {
  final LineDecorator owner;

  HoverListener(LineDecorator owner) {
    this.owner = owner;
  }

  @Override
  public void onShow(@NotNull Point position) {
    LineItem item = owner.findItemAt(position.y);
    if (item == null) {
      owner.hoverHelper.setTooltip((StyledTextImpl) null);
      return;
    }

    StyledTextImpl text = new StyledTextImpl();
    owner.delegate.buildTooltip(item, text);
    owner.hoverHelper.setTooltip(text);
  }
}

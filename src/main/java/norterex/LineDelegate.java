/*
 * Callbacks a LineDecorator uses: item lists per source in setObject, painting per item, click
 * handling, tooltip text and context-menu entries.
 */
package norterex;

import java.util.List;

import com.miratra.richtext.gui.StyledTextImpl;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Menu;

public interface LineDelegate<S, I extends LineItem> {
  List getLinesFor(S source);

  void paintLine(int y, int width, I item, GC gc);
  void onLineClicked(I item);
  void buildTooltip(I item, StyledTextImpl tooltip);
  void populateMenu(Object source, int line, I item, Menu menu);
}

package norterex;

import java.util.List;

import com.miratra.richtext.gui.StyledTextImpl;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Menu;

public interface LineDelegate {
  List getLinesFor(Object source);

  void paintLine(int y, int width, LineItem item, GC gc);
  void onLineClicked(LineItem item);
  void buildTooltip(LineItem item, StyledTextImpl tooltip);
  void populateMenu(Object source, int line, LineItem item, Menu menu);
}

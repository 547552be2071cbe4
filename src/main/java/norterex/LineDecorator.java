/*
 * Draws extra item rows beneath lines of a QStyledText and makes those rows hoverable, clickable
 * and reachable from the context menu. setObject asks the LineDelegate for a source object's items
 * and keeps them sorted and grouped by line. attach hooks the mouse, paint and resize listeners,
 * so each line's items are painted as a stacked band with one lineHeight row per item. findItemAt
 * maps a y position to a line and then to one item on that line; painting, tooltips, clicks and
 * menu entries are delegated per item.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.miratra.richtext.gui.GuiTheme;
import com.miratra.richtext.gui.HoverTooltip;
import com.miratra.richtext.gui.QStyledText;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LineDecorator implements Listener, Decorator {
  /**
   * All items, sorted by line index. findItemAt binary-searches this list, so it must stay sorted.
   */
  @NotNull
  private final List lines;
  /**
   * Maps a line index to that line's items in sorted order; a line with no items has no key.
   */
  @NotNull
  private final Map linesByIndex;
  @NotNull
  final LineDelegate delegate;

  private QStyledText text;
  /**
   * Pixel height of one item row, set in attach from the text font's point height plus 6.
   */
  private int lineHeight;
  private Font font;

  private Object currentObject;

  HoverTooltip hoverHelper;
  private Point mouseDownPoint;

  public LineDecorator(@NotNull LineDelegate delegate) {
    lines = new ArrayList();
    linesByIndex = new HashMap();
    this.delegate = delegate;
  }

  @Override
  @Nullable
  public Integer getLineExtent(int line) {
    final List items = (List) linesByIndex.get(line);
    if (items == null) {
      return null;
    }
    // Example: three items on a line with a lineHeight of 18 reserve 54 pixels.
    return lineHeight * items.size();
  }

  @Override
  public void attach(@NotNull QStyledText text) {
    this.text = text;
    // FontData height is in points, so a 10-point font gives rows of 16 pixels.
    lineHeight = text.getFont().getFontData()[0].getHeight() + 6;
    text.addListener(SWT.MouseDown, this);
    text.addListener(SWT.MouseMove, this);
    text.addListener(SWT.MouseUp, this);
    text.addListener(SWT.Paint, this);
    text.addListener(SWT.Resize, this);
    fitFontToLineHeight();

    hoverHelper = new HoverTooltip(text);
    hoverHelper.setShowCallback(new HoverListener(this));
    hoverHelper.setDelay(10000);
    hoverHelper.setMaxWidth(400);
  }

  @Override
  public void onContextMenu(@NotNull Menu menu, @NotNull Point point) {
    new MenuItem(menu, SWT.SEPARATOR);
    int y = point.y;
    final LineItem item = findItemAt(y);
    // The delegate gets the source object, the text line under the click and the item there, which
    // may be null.
    final int line = text.getLineIndex(y);

    delegate.populateMenu(currentObject, line, item, menu);
  }

  @Override
  public int findNearestLine(int start, int direction) {
    // Forward finds the smallest line above start; otherwise it finds the largest line below
    // start. With lines {2, 5, 9} and start 5, forward gives 9 and backward gives 2, and -1 means
    // none was found. A direction of zero or less searches backward.
    int bestLine = -1;
    for (Object o: linesByIndex.keySet()) {
      int candidate = (Integer) o;
      if (direction > 0) {
        if (candidate <= start || (bestLine >= 0 && candidate >= bestLine)) {
          continue;
        }
        bestLine = candidate;
      }
      else {
        if (candidate >= start || (bestLine >= 0 && candidate <= bestLine)) {
          continue;
        }
        bestLine = candidate;
      }
    }
    return bestLine;
  }

  @Override
  public boolean hasLines() {
    return linesByIndex.size() > 0;
  }

  @Override
  public void detach() {
    // Must follow attach, because text, font and hoverHelper are all set there.
    Assertions.notNull(text);
    text.removeListener(SWT.MouseDown, this);
    text.removeListener(SWT.MouseMove, this);
    text.removeListener(SWT.MouseUp, this);
    text.removeListener(SWT.Paint, this);
    text.removeListener(SWT.Resize, this);
    font.dispose();
    font = null;

    hoverHelper.uninstall();
    hoverHelper = null;
  }

  /**
   * Picks a font with the theme font's name and style whose pixel line height matches that of the
   * control's current font, disposing each trial font. The search starts with the pixel height as
   * the point size, grows while the result is too small and shrinks while it is too large. Once a
   * shrink step has set wasSmaller, a result that is too small ends the loop, so it cannot swing
   * back and forth. For example, with a target of 15: 15 gives 20, 14 gives 18, 13 gives 16, and
   * 12 gives 15, which stops the loop.
   */
  public void fitFontToLineHeight() {
    Assertions.notNull(text);

    GC gc = new GC(text);
    try {
      int lineHeight = gc.getFontMetrics().getHeight();
      FontData fontData = GuiTheme.getCurrent().getFont().getFontData()[0];
      boolean wasSmaller = false;
      int fontHeight = lineHeight;
      for (;;) {
        if (font != null) {
          font.dispose();
        }
        FontData actualData = new FontData(fontData.getName(), fontHeight, fontData.getStyle());
        font = new Font(gc.getDevice(), actualData);
        gc.setFont(font);
        int actualLineHeight = gc.getFontMetrics().getHeight();
        if (actualLineHeight < lineHeight) {
          if (wasSmaller) {
            break;
          }
          fontHeight++;
          continue;
        }
        else if (actualLineHeight > lineHeight && fontHeight > 0) {
          wasSmaller = true;
          fontHeight--;
          continue;
        }
        break;
      }
    }
    finally {
      gc.dispose();
    }
  }

  @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.Paint) {
      paintLines(event);
    }
    else if (event.type == SWT.MouseMove) {
      updateCursor(event);
    }
    else if (event.type == SWT.MouseDown) {
      onMouseDown(event);
    }
    else if (event.type == SWT.MouseUp) {
      onMouseUp(event);
    }
    else if (event.type == SWT.Resize) {
      redrawLines();
    }
  }

  @SuppressWarnings("unchecked")
  public boolean setObject(Object currentObject) {
    // Both structures are cleared first, so a false return leaves the decorator with no lines.
    lines.clear();
    linesByIndex.clear();
    this.currentObject = currentObject;
    if (currentObject == null) {
      return false;
    }

    List items = delegate.getLinesFor(currentObject);
    if (items == null) {
      return false;
    }

    lines.addAll(items);
    // Collections.sort is stable, so items on the same line keep the delegate's order, which
    // decides their row order.
    Collections.sort(lines, LineIndexComparator.INSTANCE);

    for (Iterator it = lines.iterator(); it.hasNext();) {
      LineItem l = (LineItem) it.next();
      int index = l.getLine();
      List v = (List) linesByIndex.get(index);
      if (v == null) {
        v = new ArrayList();
        linesByIndex.put(index, v);
      }
      v.add(l);
    }
    return true;
  }

  private void paintLines(Event event) {
    event.gc.setFont(font);
    final Color controlBackground = event.display.getSystemColor(SWT.COLOR_GRAY);
    final Rectangle redrawRect = event.gc.getClipping();
    int startLine = text.getLineIndex(redrawRect.y);
    int endLine = text.getLineIndex(redrawRect.y + redrawRect.height);

    final Rectangle clientRect = text.getClientArea();
    final int width = clientRect.width;
    for (int line = startLine; line <= endLine; line++) {
      final List items = (List) linesByIndex.get(line);
      if (items == null) {
        continue;
      }

      final int lineOffset = text.getOffsetAtLine(line);
      final int topIndent = text.getLineHeight(lineOffset);
      final int emptyHeight = text.b(line);

      // Rows start one text-line height below the line's top pixel, over a gray band whose height
      // comes from text.b.
      int y = text.getLinePixel(line) + topIndent;
      event.gc.setBackground(controlBackground);
      event.gc.fillRectangle(clientRect.x, y, width, emptyHeight);

      for (Iterator it = items.iterator(); it.hasNext();) {
        LineItem l = (LineItem) it.next();
        Assertions.isTrue(line == l.getLine());

        delegate.paintLine(y, width, l, event.gc);
        y += lineHeight;
      }
    }
  }

  private void updateCursor(Event event) {
    if (findItemAt(event.y) != null) {
      text.setCursor(event.display.getSystemCursor(SWT.CURSOR_HAND));
    }
    else {
      text.setCursor(null);
    }
  }

  private void onMouseDown(Event event) {
    mouseDownPoint = null;
    if (findItemAt(event.y) == null) {
      return;
    }

    // A press can start a click only with button 1 and no mouse button already held.
    if (event.button == 1 && (event.stateMask & SWT.BUTTON_MASK) == 0) {
      mouseDownPoint = new Point(event.x, event.y);
    }
  }

  private void onMouseUp(Event event) {
    if (mouseDownPoint == null) {
      return;
    }

    // At release the state mask still includes the released button, so exactly BUTTON1 means no
    // other button joined in.
    if (event.button != 1 || (event.stateMask & SWT.BUTTON_MASK) != SWT.BUTTON1) {
      mouseDownPoint = null;
      return;
    }

    int dx = event.x - mouseDownPoint.x;
    int dy = event.y - mouseDownPoint.y;
    // Moves under 3 pixels count as a click: dx 2 and dy 2 give 8, which is a click, but dx 3
    // gives 9, which is not.
    if (dx * dx + dy * dy < 9) {
      LineItem item = findItemAt(event.y);
      if (item != null) {
        delegate.onLineClicked(item);
      }
    }

    mouseDownPoint = null;
  }

  private void redrawLines() {
    final Rectangle clientRect = text.getClientArea();
    int startLine = text.getLineIndex(clientRect.y);
    int endLine = text.getLineIndex(clientRect.y + clientRect.height);

    for (int line = startLine; line <= endLine; line++) {
      if ((List) linesByIndex.get(line) == null) {
        continue;
      }

      int y = text.getLinePixel(line);
      int lineOffset = text.getOffsetAtLine(line);
      int indent = text.getLineHeight(lineOffset);
      int mixedHeight = text.b(line) + indent;
      text.redraw(clientRect.x, y, clientRect.width, mixedHeight, false);
    }
  }

  @Nullable
  final LineItem findItemAt(int y) {
    int index = text.getLineIndex(y);
    int lineY = text.getLinePixel(index);
    int downShift = text.a(index);
    // A position beyond text.a below the line's top, or within the first text-line height, hits no
    // item.
    if (y > lineY + downShift) {
      return null;
    }

    int lineOffset = text.getOffsetAtLine(index);
    int indent = text.getLineHeight(lineOffset);

    if (y < lineY + indent) {
      return null;
    }

    // A negative result is treated as no item on that line; otherwise the loop below walks back to
    // the line's first item.
    int k = BinarySearch.search(lines, new LineLocator(this, index));
    if (k < 0) {
      return null;
    }
    int start = k;
    for (; start > 0; start--) {
      LineItem l = (LineItem) lines.get(start - 1);
      if (l.getLine() != index) {
        break;
      }
    }

    // Row within the band: lineY 100, indent 20, lineHeight 16 and y 140 give p = 1, the line's
    // second item.
    int p = (y - lineY - indent)/lineHeight;
    for (k = start; k < lines.size(); k++) {
      LineItem l = (LineItem) lines.get(k);
      if (l.getLine() != index) {
        return null;
      }
      if (p-- == 0) {
        return l;
      }
    }
    return null;
  }
}

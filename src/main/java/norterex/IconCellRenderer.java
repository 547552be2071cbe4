/*
 * Paints a modification icon, centred vertically in the cell, followed by a size-16 tag marker
 * after a gap of 2 when the file has comments. NameColumn2 creates one of these for each cell it
 * renders.
 */
package norterex;

import com.miratra.richtext.gui.CellPresentation;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Event;
import org.jetbrains.annotations.NotNull;

class IconCellRenderer implements CellPresentation
{
  final int iconHeight;
  final Image icon;
  final boolean hasMarks;
  final int iconWidth;
  final boolean highlighted;
  final NameColumn2 owner;

  IconCellRenderer(NameColumn2 owner, int iconHeight, Image icon, boolean hasMarks, int iconWidth, boolean highlighted)
  {
    this.owner = owner;
    this.iconHeight = iconHeight;
    this.icon = icon;
    this.hasMarks = hasMarks;
    this.iconWidth = iconWidth;
    this.highlighted = highlighted;
  }

  @Override
  public void paint(int x, int y, int cellWidth, @NotNull Event event)
  {
    // Centres the icon: a row 24 high with iconHeight 16 gives imageY = y + 4.
    final int imageY = y + (event.height - iconHeight) / 2;
    final GC gc = event.gc;
    gc.drawImage(icon, x, imageY);
    if (hasMarks)
    {
      TagNode.drawTag(x + iconWidth + 2, imageY, 16, highlighted, true, gc);
    }
  }

  @Override
  public int getWidth()
  {
    // Width covers the icon plus, when marks are shown, the gap of 2 and the tag of 16 that paint
    // draws; a 16-wide icon with marks gives 34.
    return icon.getBounds().width + (hasMarks ? 2 + 16 : 0);
  }

  @Override
  public int getHeight()
  {
    return iconHeight;
  }
}

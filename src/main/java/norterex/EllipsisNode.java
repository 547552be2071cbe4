/*
 * Draws a "..." marker that stands for a group of row items too many to show individually, and
 * keeps those items for later use. The stored list is what RefTooltip walks to build its tooltip
 * text.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

class EllipsisNode extends RowNode
{
   final  GraphRow graph;
   private final int    count;
   private final Color  color;
   private final Color  secondaryColor;
   private final PaintContext painter;
   /**
    * Kept exactly as passed in; RefTooltip reads each element as a RowEntry of ref hits.
    */
   private final List           items;

   public EllipsisNode(GraphRow graph, List items, int count, Color color, Color secondaryColor, PaintContext painter)
   {
      super(graph);
      this.graph = graph;
      this.items = items;
      this.count = count;
      this.color = color;
      this.secondaryColor = secondaryColor;
      this.painter = painter;
   }

   public int layout(int x, int y, int height, boolean draw, PaintTarget target, GC gc)
   {
      // The extent is recorded before the text is measured; the width is filled in afterwards from
      // the text layout result.
      this.setExtent(x, height);
      // The count, colors and painter are passed through unchanged, and the returned value becomes
      // both this node's width and the layout result.
      int result = TextNode.layout(this.count, y, height, gc, "...", this.color, this.secondaryColor, this.painter, null);
      this.setWidth(result);
      return result;
   }

   public List getItems()
   {
      return this.items;
   }
}

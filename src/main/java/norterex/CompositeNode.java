/*
 * Lays out a two-part node: the arrow part is laid out first, and the label part is then placed
 * relative to the value it returns. Both parts are laid out with drawing enabled.
 */
package norterex;

import org.eclipse.swt.graphics.GC;

class CompositeNode extends RowNode
{
   final LineNode arrow;
   final ArrowNode label;
   final GraphRow graph;

   CompositeNode(GraphRow graph, GraphItem item, LineNode lineNode, ArrowNode arrowNode)
   {
      super(item);
      this.graph = graph;
      this.arrow = lineNode;
      this.label = arrowNode;
   }

   public int layout(int x, int y, int height, boolean draw, PaintTarget target, GC gc)
   {
      // The arrow's result is used as the x position that anchors the label.
      int arrowWidth = this.arrow.layout(x, y, height, true, target, gc);
      // The label is pulled back to overlap the arrow by a quarter of the arrow size plus 3
      // pixels; if arrowSize gave 10, spacing is (int)2.5 = 2 and the label starts 5 pixels before
      // arrowWidth.
      int spacing = (int)(0.5F * RowNode.arrowSize(height) / 2.0F);
      int result = this.label.layout(arrowWidth - spacing - 3, y, height, true, target, gc);
      return result;
   }
}

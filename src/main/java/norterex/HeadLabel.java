/*
 * Tooltip item for a row head: its image is the linked RowNode rendered through
 * GraphRow.renderImage, and it contributes no text.
 */
package norterex;

import com.miratra.richtext.gui.StyledTextBuilder;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;

class HeadLabel extends GraphPartItem
{
   final RowNode node;
   final GraphRow graph;

   HeadLabel(GraphRow graph, Object name, RowNode node)
   {
      super(name);
      this.graph = graph;
      this.node = node;
   }

   public Image createImage(PaintTarget paintTarget, Device device)
   {
      // Both arguments are checked before rendering, so a null fails here instead of inside the
      // renderer.
      if(paintTarget == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      if(device == null) throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
      return GraphRow.renderImage(node, paintTarget, device);
   }

   public void appendText(StyledTextBuilder builder)
   {
      // After the null check nothing is appended, so this label's tooltip is image-only.
      if(builder == null) throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
   }
}

/*
 * Holds one styled stroke drawn for a graph row. Callers fill the SWT Path returned by getPath,
 * may add filled-looking triangles with addPolygon, and set colour, width and the dashed and
 * visible flags. Then they call draw and finally dispose. draw saves the shared GC's foreground,
 * width, dash and cap and restores them afterwards, so one path's styling never leaks into the
 * next path drawn on the same GC.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Path;

final class GraphPath implements StyleTarget
{
   private final Path path;
   private final GC   gc;
   /**
    * Triangles as six-int arrays (x1, y1, x2, y2, x3, y3); stays null until addPolygon is first
    * called.
    */
   private List  polygons;
   private Color color;
   private int   lineWidth;
   private boolean dashed;
   private boolean visible;

   public GraphPath(GC gc)
   {
      if(gc == null)
      {
         throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
      }
      else
      {
         // Defaults are a width of 3 and the device's system black; the Path is created on the
         // same device as the GC.
         this.lineWidth = 3;
         this.gc = gc;
         this.color = gc.getDevice().getSystemColor(SWT.COLOR_BLACK);
         this.path = new Path(gc.getDevice());
      }
   }

   public void setColor(Color color)
   {
      this.color = color;
   }

   public void setLineWidth(int lineWidth)
   {
      this.lineWidth = lineWidth;
   }

   /**
    * Despite the method name, this only stores the flag that makes draw use a dashed pattern for
    * the path.
    */
   public void setSelected(boolean dashed)
   {
      this.dashed = dashed;
   }

   /**
    * Stores the flag read by isVisible; GraphRow.drawLines uses it to draw these paths after all
    * the others, so they end up on top.
    */
   public void setHighlighted(boolean visible)
   {
      this.visible = visible;
   }

   public Path getPath()
   {
      return this.path;
   }

   public void draw()
   {
      Color foreground = gc.getForeground();
      int lineWidth = gc.getLineWidth();
      int[] lineDash = gc.getLineDash();
      int cap = gc.getLineCap();

      try
      {
         gc.setForeground(this.color);
         gc.setLineWidth(this.lineWidth);
         // {2, 2} alternates 2 pixels drawn with 2 pixels skipped; null gives a solid line.
         gc.setLineDash(dashed ? new int[] {2, 2} : null);
         gc.drawPath(path);
         if (polygons != null) {
            // Polygons are always drawn solid, even when the path itself is dashed.
            gc.setLineDash(null);
            gc.setLineCap(3);

            for (int[] polygon : (List<int[]>) polygons) {
               gc.drawPolygon(polygon);
            }
         }
      } finally {
         gc.setForeground(foreground);
         gc.setLineWidth(lineWidth);
         gc.setLineDash(lineDash);
         gc.setLineCap(cap);
      }
   }

   public boolean isVisible()
   {
      return this.visible;
   }

   public void addPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
   {
      if(this.polygons == null)
      {
         this.polygons = new ArrayList(1);
      }

      this.polygons.add(new int[]{x1, y1, x2, y2, x3, y3});
   }

   /**
    * Releases only the Path; the GC belongs to the caller and stays open.
    */
   public void dispose()
   {
      this.path.dispose();
   }
}

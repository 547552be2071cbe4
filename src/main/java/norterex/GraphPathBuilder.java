/*
 * Builds one GraphPath per lane while a path walker calls back into it. Calling startLane closes
 * the lane in progress, opens a fresh path on the shared GC, and lets the color scheme style it
 * using the two flags. The drawing calls append to that open path, so startLane must come first.
 * takePaths then collects the finished paths.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.GC;

final class GraphPathBuilder implements PathVisitor
{
   private final List            paths = new ArrayList();
   private final GC gc;
   private final ColorScheme     lanePainter;
   private final boolean         first;
   private final boolean         second;
   /**
    * Null before the first startLane and after takePaths, so drawing calls made then have no path
    * to draw into.
    */
   private GraphPath             currentPath;

   public GraphPathBuilder(GC gc, ColorScheme lanePainter, boolean first, boolean second)
   {
      this.gc = gc;
      this.lanePainter = lanePainter;
      this.first = first;
      this.second = second;
   }

   /**
    * Adds a triangle whose tip is at (x, y) and whose base lies length below it; for x=10, y=0,
    * halfWidth=3 and length=5, the points are (7,5), (10,0) and (13,5).
    */
   public void drawArrow(int x, int y, int halfWidth, int length)
   {
      this.currentPath.addPolygon(x - halfWidth, y + length, x, y, x + halfWidth, y + length);
   }

   public void startLane(LaneLink link, List labels)
   {
      // Flushes the previous lane first so its path is not lost when the next one replaces it.
      this.takePaths();
      this.currentPath = new GraphPath(this.gc);
      this.lanePainter.applyStyle(link, labels, this.first, this.second, this.currentPath);
   }

   public void getCurrentPoint2(float[] point)
   {
      this.currentPath.getPath().getCurrentPoint(point);
   }

   public void cubicTo2(float x1, float y1, float x2, float y2, float x3, float y3)
   {
      this.currentPath.getPath().cubicTo(x1, y1, x2, y2, x3, y3);
   }

   public void moveTo2(float x, float y)
   {
      this.currentPath.getPath().moveTo(x, y);
   }

   public void lineTo2(float x, float y)
   {
      this.currentPath.getPath().lineTo(x, y);
   }

   /**
    * Returns the same accumulating list each time rather than a copy. A second call adds nothing
    * new unless another lane was started in between.
    */
   public List takePaths()
   {
      if(this.currentPath != null)
      {
         this.paths.add(this.currentPath);
         this.currentPath = null;
      }

      return this.paths;
   }
}

/*
 * Abstract marker drawn for a graph node on a GC, with one shared instance per concrete shape held
 * in static fields.
 */
package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;

public abstract class NodeShape {
    public static NodeShape DOT = new DotNodeShape();
    public static NodeShape BOX = new BoxNodeShape();
    public static NodeShape ARROW = new ArrowNodeShape();
    public static NodeShape CROSS = new CrossNodeShape();
    public static NodeShape MERGE = new MergeNodeShape();

    /**
     * The implementations shown read the ints as cell size and the x and y of the cell's corner,
     * then a main and a secondary color.
     */
    public abstract void draw(GC gc, int i, int i1, int i2, Color color, Color color1);
}

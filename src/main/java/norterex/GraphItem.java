package norterex;

import java.util.List;

import org.eclipse.swt.graphics.GC;

/** The graph part of a log row: it measures and paints its lanes and labels and finds what lies under a point. */
public interface GraphItem {
  int measure(int rowHeight, boolean inverted, GC gc, GraphModel model, RowCache rowCache);

  int paint(int rowHeight, boolean inverted, GC gc, GraphModel model, PaintContext context, RowCache rowCache);

  List getParts(int x);

  HitResult hitTest(int slot);

  Object getData();
}

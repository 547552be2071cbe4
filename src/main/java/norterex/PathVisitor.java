/*
 * Receives the drawing steps for a lane: startLane with its link and labels, then moves, lines,
 * cubic curves, point queries and arrows.
 */
package norterex;

import java.util.List;

public interface PathVisitor {
  void startLane(LaneLink link, List labels);

  void moveTo2(float x, float y);

  void lineTo2(float x, float y);

  void cubicTo2(float x1, float y1, float x2, float y2, float x3, float y3);

  void getCurrentPoint2(float[] point);

  void drawArrow(int x, int y, int halfWidth, int length);
}

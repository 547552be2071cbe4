/*
 * Records, for each graph row a link crosses, which lane slot it takes there and how it is drawn
 * (line or arrow), and turns that into drawing calls for one row at a time. place must run for a
 * row before addPaths can draw anything in it, and place also registers the link with that row
 * through addLine. addPaths uses LaneGeometry to turn the slot into an x position and the row into
 * top, centre and bottom y values. It then gives a PathVisitor a start, a move, a straight or
 * curved segment and, for cut-off lanes, an arrow.
 */
package norterex;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

import com.miratra.richtext.gui.ColorRef;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A line of the log graph from a child row down to a parent row, with its lane slot and label in each row it crosses. */
public final class LaneLink {
  private final GraphRow from;
  private final GraphRow to;
  private final GraphLane owner;
  private final ColorRef colorRef;
  /**
   * Both maps are keyed by row identity, so two distinct row objects never share an entry even if
   * they compare equal.
   */
  private final Map<GraphRow, Integer> slots = new IdentityHashMap<>();
  private final Map<GraphRow, LaneLabel> labels = new IdentityHashMap<>();

  public LaneLink(@NotNull GraphRow from, @NotNull GraphRow to, @NotNull GraphLane owner, @NotNull ColorRef colorRef) {
    this.from = from;
    this.to = to;
    this.owner = owner;
    this.colorRef = colorRef;
  }

  @NotNull
  public GraphRow getFrom() {
    return from;
  }

  @NotNull
  public GraphRow getTo() {
    return to;
  }

  @NotNull
  public GraphLane getOwner() {
    return owner;
  }

  @NotNull
  public ColorRef getColorRef() {
    return colorRef;
  }

  /**
   * Calling this again for the same row replaces its slot and label, but addLine is called again
   * each time.
   */
  public void place(@NotNull GraphRow row, int slot, @NotNull LaneLabel label) {
    slots.put(row, slot);
    labels.put(row, label);
    row.addLine(this);
  }

  public int getSlot(@NotNull GraphRow row) {
    final Integer slot = slots.get(row);
    // -1 means the link was never placed in this row; addPaths uses it to skip the row.
    return slot != null ? slot : -1;
  }

  @Nullable
  public LaneLabel getLabel(@NotNull GraphRow row) {
    return labels.get(row);
  }

  public void addPaths(@NotNull GraphRow row, @NotNull LaneGeometry geometry, @NotNull PathVisitor visitor) {
    final int slot = getSlot(row);
    if (slot < 0) {
      return;
    }
    final LaneLabel label = labels.get(row);
    visitor.startLane(this, Collections.singletonList(label));
    final int slotX = geometry.getSlotX(slot);
    // At its own end rows the link starts or stops at the row's vertical centre (the commit dot);
    // in every row it only passes through, it spans the full row height.
    final int top = row == from ? geometry.getCenterY() : geometry.getTop();
    final int bottom = row == to ? geometry.getCenterY() : geometry.getBottom();
    final int topX = row == from ? geometry.getCommitX() : slotX;
    final int bottomX = row == to ? geometry.getCommitX() : slotX;
    visitor.moveTo2(topX, top);
    // A lane that stays in one slot is a straight line; a link that moves between the commit
    // column and its slot gets an S-shaped cubic curve instead.
    if (topX == bottomX) {
      visitor.lineTo2(bottomX, bottom);
    }
    else {
      // Both control points sit at the vertical middle, e.g. top 10 and bottom 30 give control
      // points at y 20, so the curve leaves and enters vertically.
      final float middle = (top + bottom) / 2f;
      visitor.cubicTo2(topX, middle, bottomX, middle, bottomX, bottom);
    }
    final int arrow = geometry.getArrowSize();
    // Cut-off lanes get an arrow at the row edge: ARROW_UP at the top with a positive length of
    // twice the arrow size, ARROW_DOWN at the bottom with a negative one.
    if (label == LaneLabel.ARROW_UP) {
      visitor.drawArrow(slotX, geometry.getTop(), arrow, 2 * arrow);
    }
    else if (label == LaneLabel.ARROW_DOWN) {
      visitor.drawArrow(slotX, geometry.getBottom(), arrow, -2 * arrow);
    }
  }

  @Override
  public String toString() {
    return owner + ":" + slots.values();
  }
}

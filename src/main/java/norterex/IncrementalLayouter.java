/*
 * Gives each row of the commit graph a column and a lane, laying out only the rows added since the
 * previous call. The slots list holds, for each column, the link that currently runs down through
 * it. A row ends the links that reach it, takes the column of the leftmost one, starts links to
 * its parents and draws a segment of every link that only passes by. A link whose column would
 * reach the lane limit is cut: it is drawn as a downward arrow at its child and as an upward arrow
 * at its parent's row, and cutLinks holds it in between.
 */
package norterex;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Lays out the rows of the log graph into lanes, row by row and incrementally: each commit takes the lane of the line
 * from its child (or a free one), lines to its parents start there, and lines that would pass too many lanes are cut
 * to arrows.
 */
final class IncrementalLayouter implements LayoutContext<GraphNode3> {
  private final CachedNodeProvider nodes;
  private final LayoutOptions options;
  private final LayoutSettings settings;
  /**
   * One row per node, matched by identity and created on first use, whether the node is met as a
   * row or as a parent.
   */
  private final Map<GraphNode3, GraphRow> rows = new IdentityHashMap<>();
  /**
   * The index is a column and the value is the link occupying it, null when the column is free;
   * trailing nulls are trimmed.
   */
  private final List<LaneLink> slots = new ArrayList<>();
  private final Map<GraphRow, List<LaneLink>> cutLinks = new IdentityHashMap<>();
  private int laneCount;

  IncrementalLayouter(@NotNull CachedNodeProvider nodes, @NotNull LayoutOptions options, @NotNull LayoutSettings settings) {
    this.nodes = nodes;
    this.options = options;
    this.settings = settings;
  }

  @NotNull
  @Override
  public GraphItem getItem(@NotNull GraphNode3 node) {
    return getRow(node);
  }

  @NotNull
  LayoutSettings getSettings() {
    return settings;
  }

  void layout(@NotNull LineLayout lines, boolean stable) {
    final List<RowStyle> all = lines.getLines();
    // Starts at the count stored by the previous call, so earlier rows keep their layout.
    for (int index = lines.getRowCount(); index < all.size(); index++) {
      layoutRow(all.get(index).getPosition().getNode());
    }
    lines.setRowCount(all.size());
  }

  private void layoutRow(@NotNull GraphNode3 node) {
    final GraphRow row = getRow(node);
    GraphLane lane = null;
    int column = -1;
    for (int slot = 0; slot < slots.size(); slot++) {
      final LaneLink link = slots.get(slot);
      if (link != null && link.getTo() == row) {
        link.place(row, slot, LaneLabel.LINE);
        slots.set(slot, null);
        if (column == -1) {
          column = slot;
          lane = link.getOwner();
        }
      }
    }
    // A row reached only by cut links continues the lane of the first of them, in a free column.
    final List<LaneLink> cut = cutLinks.remove(row);
    if (cut != null && column == -1) {
      lane = cut.get(0).getOwner();
    }
    if (column == -1) {
      column = freeSlot(-1);
    }
    if (lane == null) {
      lane = newLane(node);
    }
    row.setColumn(column);
    row.setLane(lane);
    if (cut != null) {
      for (LaneLink link : cut) {
        link.place(row, column, LaneLabel.ARROW_UP);
      }
    }

    boolean first = true;
    for (Object parent : nodes.loadLinks(node)) {
      final GraphRow parentRow = getRow((GraphNode3)parent);
      parentRow.link(row, true);
      // The first parent continues this row's lane in the same column; each other parent gets a
      // new lane in the lowest free column other than that one.
      final GraphLane parentLane = first ? lane : newLane((GraphNode3)parent);
      final LaneLink link = new LaneLink(row, parentRow, parentLane, options.getDefaults().getLaneColor(laneIndex(parentLane)));
      final int slot = first ? column : freeSlot(column);
      if (slot >= options.getMaxLanes()) {
        link.place(row, column, LaneLabel.ARROW_DOWN);
        cutLinks.computeIfAbsent(parentRow, key -> new ArrayList<>()).add(link);
      }
      else {
        link.place(row, slot, LaneLabel.LINE);
        occupy(slot, link);
      }
      first = false;
    }
    if (first) {
      occupy(column, null);
    }

    int maxSlot = column;
    for (int slot = 0; slot < slots.size(); slot++) {
      final LaneLink link = slots.get(slot);
      if (link != null) {
        maxSlot = Math.max(maxSlot, slot);
        // Links started by this row already got their segment in the parent loop above.
        if (link.getFrom() != row) {
          link.place(row, slot, LaneLabel.LINE);
        }
      }
    }
    row.setWidth(column);
    row.setCellWidth(maxSlot);
  }

  /**
   * Returns the lowest free column other than reserved, or else the end of the list. Example:
   * slots [link, null] with reserved 1 gives 2.
   */
  private int freeSlot(int reserved) {
    for (int slot = 0; slot < slots.size(); slot++) {
      if (slot != reserved && slots.get(slot) == null) {
        return slot;
      }
    }
    return Math.max(slots.size(), reserved + 1);
  }

  private void occupy(int slot, LaneLink link) {
    while (slots.size() <= slot) {
      slots.add(null);
    }
    slots.set(slot, link);
    while (!slots.isEmpty() && slots.get(slots.size() - 1) == null) {
      slots.remove(slots.size() - 1);
    }
  }

  @NotNull
  private GraphLane newLane(@NotNull GraphNode3 node) {
    final Descriptor label = node.getLabel();
    // The zero-padded counter makes the sort keys' string order follow creation order, and
    // laneIndex parses a key back to pick the lane's colour.
    return new GraphLane(label != null ? label.getRef() : null, String.format("%08d", laneCount++));
  }

  private static int laneIndex(@NotNull GraphLane lane) {
    return Integer.parseInt(lane.getSortKey());
  }

  @NotNull
  private GraphRow getRow(@NotNull GraphNode3 node) {
    return rows.computeIfAbsent(node, GraphRow::new);
  }
}

package norterex;

/** How a lane of the log graph passes a row: as a plain line, or cut off with an arrow up or down. */
public enum LaneLabel {
  LINE,
  ARROW_UP,
  ARROW_DOWN
}

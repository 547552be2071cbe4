package norterex;

// Where a button or item of a dialog's button bar goes.
public enum Alignment {
  DEFAULT,
  LEFT,
  CENTER,
  RIGHT
}

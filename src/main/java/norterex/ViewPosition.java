package norterex;

/** Where a window opens: DEFAULT centres it over its owner's shell. */
public enum ViewPosition {
  DEFAULT
}

package norterex;

/** The colours a merge view paints its conflicts, changes, additions and removals with, made for one display. */
public interface MergeColorScheme {
  void dispose();
}

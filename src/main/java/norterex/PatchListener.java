package norterex;

public interface PatchListener {
  /** A line of a hunk at its position; for a removed line, newLine is the new file's line that follows it, for an added one oldLine is -1. */
  void onPatchLine(FilePath path, int position, int oldLine, int newLine, String line);
}

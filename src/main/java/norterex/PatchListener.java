package norterex;

public interface PatchListener {
  void onPatchLine(FilePath path, int oldLineNo, int lineNo, int positionNo, String line);
}

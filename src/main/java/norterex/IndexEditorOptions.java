package norterex;

/** Which version of a file the index editor shows beside the index version. */
public enum IndexEditorOptions {
  COMPARE_WITH_COMMIT, COMPARE_WITH_WORKING_TREE
}

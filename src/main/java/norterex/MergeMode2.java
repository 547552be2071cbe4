package norterex;

/** How a pull request is to be merged. */
public enum MergeMode2 {
    /** Merged by the hosting server. */
    SERVER,
    /** Merged locally, in the working tree. */
    LOCAL,
    /** Closed as integrated manually. */
    CLOSE
}

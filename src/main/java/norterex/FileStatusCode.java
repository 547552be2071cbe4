/*
 * Integer status codes taken from a running counter in declaration order, so NORMAL is 0,
 * UNVERSIONED is 1, and so on up to CONFLICT at 10.
 */
package norterex;

public final class FileStatusCode {
    /**
     * Inserting or reordering a constant renumbers every constant after it.
     */
    private static int nextCode = 0;

    public static final int NORMAL = nextCode++;
    public static final int UNVERSIONED = nextCode++;
    public static final int MISSING = nextCode++;
    public static final int IGNORED = nextCode++;
    public static final int UNSCANNED = nextCode++;
    public static final int MODIFIED_INDEX = nextCode++;
    public static final int MODIFIED_WT = nextCode++;
    public static final int MODIFIED_WT_INDEX = nextCode++;
    public static final int REMOVED = nextCode++;
    public static final int MERGE = nextCode++;
    public static final int CONFLICT = nextCode++;
}

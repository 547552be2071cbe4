/*
 * Fixed set of four dirstate entry kinds, each printed as its lower-case label.
 */
package norterex;

public final class DirstateEntryKind {

    public static final DirstateEntryKind ADDED = new DirstateEntryKind("added");
    public static final DirstateEntryKind MERGED = new DirstateEntryKind("merged");
    public static final DirstateEntryKind NORMAL = new DirstateEntryKind("normal");
    public static final DirstateEntryKind REMOVED = new DirstateEntryKind("removed");
    private final String label;

    /**
     * Private, so no kinds exist beyond the four constants and == can stand in for equality.
     */
    private DirstateEntryKind(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return this.label;
    }
}

package norterex;

/** A key of a status bar message; messages of higher keys are shown over those of lower ones. */
final class StatusKey implements Comparable<StatusKey> {
    private final int priority;

    StatusKey(int priority) {
        this.priority = priority;
    }

    @Override
    public int compareTo(StatusKey other) {
        return Integer.compare(priority, other.priority);
    }
}

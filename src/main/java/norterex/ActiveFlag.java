package norterex;

/** A flag shared between threads; while inactive it can not be set. */
final class ActiveFlag {
    private final boolean active;
    private volatile boolean value;

    ActiveFlag(boolean active) {
        this.active = active;
    }

    void set(boolean value) {
        this.value = active && value;
    }

    void reset() {
        value = false;
    }

    boolean isSet() {
        return value;
    }
}

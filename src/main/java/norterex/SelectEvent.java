package norterex;

/** Reported to a callback when an item was selected. */
public interface SelectEvent {
}

package norterex;

/** An item of a details view that can be selected and acted on. */
public interface SelectableItem {
}

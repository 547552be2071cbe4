package norterex;

/** The component that holds a component holder's views. */
public interface ComponentParent {
}
